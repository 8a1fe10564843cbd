/*
 * Holds sessions waiting to be sent, in a concurrent FIFO queue. save writes each queued session
 * to internal storage, restore rebuilds sessions from the files SessionFileFilter matches, and
 * destroy deletes those files. Enqueue, dequeue and restore are synchronized on the queue object.
 */
package com.cyvotia.app807195.session;

import android.content.Context;

import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {
	private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

	public final Queue<Session> getSessions() {
		return sessions;
	}

	public synchronized void enqueue(Session session) {
		sessions.add(session);
	}

	public synchronized Session dequeue() {
		return sessions.poll();
	}

	public final void save(Context context) {
		if(!sessions.isEmpty()) {
			// Iterating a ConcurrentLinkedQueue does not throw if sessions are added or removed
			// meanwhile; a failing save is reported and the rest are still saved.
			for(Session session : sessions) {
				try {
					session.save(context);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
	
	public final synchronized void restore(Context context) {        
		File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
		if(files != null) {
			for(File file : files) {
				try {
					// Each file becomes a plain Session, so its type and times come only from what
					// restore reads back.
					Session session = new Session(file.getName());
					LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
					session.restore(context);
					sessions.add(session);
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}

	/**
	 * Deletes only the files; sessions already in memory stay queued.
	 */
	public final void destroy(Context context) {
		File filesDir = context.getFilesDir();
		if(filesDir != null) {
			File[] files = filesDir.listFiles(new SessionFileFilter());
			if(files != null) {
				for(File file : files) {
					file.delete();
				}
			}
		}
	}

	public final boolean isEmpty() {
		return sessions.isEmpty();
	}

	public int size() {
		return sessions.size();
	}
}
