package com.cyvotia.app807195.systems;

import android.content.Context;

import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.session.ISessionTransport;
import com.cyvotia.app807195.session.NewDownload;
import com.cyvotia.app807195.session.Session;
import com.cyvotia.app807195.session.SessionQueue;
import com.cyvotia.app807195.session.SessionType;
import com.cyvotia.app807195.session.transport.UrlSessionTransport;

/**
 * Manage session entries and dispatch in the background.
 */
public class SessionSystem extends BaseSystem {
	private ISessionTransport transport;
	private SessionQueue queue;
	private Sender sender = null;
	/**
	 * Starting at -1 makes the first onSessionStart always pass the 10-second check.
	 */
	private long lastTime = -1;

	/**
	 * @return the transport
	 */
	public final ISessionTransport getTransport() {
		return transport;
	}

	/**
	 * @param transport
	 *            the transport to set
	 */
	public final void setTransport(ISessionTransport transport) {
		this.transport = transport;
	}
	
	/**
	 * Clear the current session storage if it exists.
	 *
	 * @param context
	 * 		the context to operate.
	 */
	public final void clear(Context context) {
		if(null != queue) {
			queue.destroy(context);		
		}
	}

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {
		this.queue = new SessionQueue();
		queue.restore(context);

		UrlSessionTransport trans = new UrlSessionTransport();
		trans.init(context);
		this.transport = trans;

		// Any earlier sender is stopped before being replaced, so only one thread drains the
		// queue.
		if (null != this.sender) {
			sender.finish();
		}

		this.sender = new Sender(context);
		// Daemon, so the sender thread never keeps the process alive.
		sender.setDaemon(true);
		sender.start();

		// send the new user session if we haven't yet
		NewDownload nd = new NewDownload();
		// The NewDownload record is saved once; later creates find it and do not enqueue it again.
		if (!nd.exists(context)) {
			nd.save(context);
			queue.enqueue(nd);
			sender.wake();
		}

		return true;
	}

	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);

		onSessionStart(context);
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if (null != this.sender) {
			sender.finish();
			sender = null;
		}
	}

	/**
	 * Method called when a new session has started.
	 *
	 * @param context
	 *            the context
	 * @throws Exception
	 *             on startup error
	 */
	public void onSessionStart(Context context) throws Exception {
		queue.restore(context);

		long ms = System.currentTimeMillis();
		// Opens a new session only when more than 10 s have passed, e.g. returning 4 s after a
		// pause adds no OPEN session.
		if (ms - lastTime > 10000) {
			// either we were paused for more than 10 seconds or this is the first time
			lastTime = ms;

			// begin the session
			Session s = new Session(SessionType.OPEN);
			s.start();
			s.save(context);
			queue.enqueue(s);
		}

		// Wakes even when nothing new was enqueued, so restored entries are sent too.
		sender.wake();
	}

	/**
	 * @return the size of the session queue
	 */
	public int getSessionQueueSize() {
		return queue.size();
	}

	/**
	 * @return <code>true</code> if the system is running, <code>false</code> otherwise
	 */
	public final boolean isRunning() {
		return null != this.sender && sender.running;
	}

	private final class Sender extends Thread {
		private boolean running = false;
		private Context context;

		public Sender(Context context) {
			super("Session Sender");

			this.context = context;
			// Set here, not in run, so a finish that comes before the thread runs is kept.
			running = true;
		}

		@Override
		public void run() {
			while (running) {
				while (!queue.isEmpty() && running) {
					Session s = queue.dequeue();
					// The session is already off the in-memory queue whether or not it is sent
					// here.
					if (null != transport && s.shouldSend()) {
						try {
							LogSystem.getLogger().info(
									"Recording session of type [" + s.getSessionType() + "] "
											+ s.getStartTimeMS());
							if (transport.send(context, s)) {
								// The local record is destroyed only after a successful send;
								// failed sends keep it stored.
								if (s.destroy(context)) {
									LogSystem.getLogger().info(
											"Destroyed local session record " + s.getStartTimeMS());
								}
							}
						} catch (Exception e) {
							ErrorHandler.handleSimpleWarning("Failed to record session", e);
						}
					} else {
						LogSystem.getLogger().error("No transport for session recording");
					}
				}

				// wait for another session to show up; one queued since the check above is not
				// waited for, as its wake came before this wait
				synchronized (this) {
					if (running && queue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException ignore) {
						}
					}
				}
			}
		}

		/**
		 * Stop the sender thread.
		 */
		public synchronized void finish() {
			this.running = false;
			notifyAll();
		}

		/**
		 * Force wakeup the sender thread.
		 */
		public synchronized void wake() {
			notifyAll();
		}
	}
}
