package com.cyvotia.app807195.cache.async;

import com.cyvotia.app807195.error.ErrorHandler;
import com.cyvotia.app807195.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Processes {@link CacheableLoadDataTask} objects as they are enqueued 
 * via an {@link ConcurrentLinkedQueue} using an {@link android.os.AsyncTask}.
 * When {@link #stop()} is called the task is stopped.
 * 
 *
 * @param <T> the generic type that will be processed
 * @param <C> the generic type of the callback that will be handled
 * @param <K> the key Type
 */
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
    
    private boolean running = false;
    private boolean dead = false;
    
    private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
    private AsyncCacheableLoadTask<T, K, C> currentTask;
    private volatile Runner runner;

    /**
     * Loads run one at a time, in order: each goes to an AsyncTask and get() blocks until it
     * finishes.
     */
    private final class Runner extends Thread {
        
        public Runner() {
            super("CacheableLoadDataTaskQueue");
        }

        @Override
        public void run() {
            // A runner that start() has replaced stops, though running is set again for the new one.
            while (running && runner == this) {
                while (!queue.isEmpty()) {
                    CacheableLoadDataTask<T,C,K> task = queue.poll();
                    currentTask = new AsyncCacheableLoadTask<T, K, C>();
                    currentTask.execute(task);
                    try {
                        // get returns once doInBackground ends. onCompleteUI is posted to the main
                        // thread and may run after the next load has started.
                        currentTask.get();
                    } catch (InterruptedException e) {
                        //doesn't matter
                    } catch (CancellationException e) {
                        //doesn't matter
                    } catch (ExecutionException e) {
                        ErrorHandler.handleException(e);
                    } catch (Exception e) {
                        //can't really do anything about this one
                        ErrorHandler.handleException(e);
                    }
                }
                
                // Checked again under the lock that stop and enqueue use, so the thread does not
                // wait after stop has notified, nor when a task was enqueued since the check above.
                if (running) {
                    synchronized(this) {
                        if (running && runner == this && queue.isEmpty()) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                //allow this to pass
                            }
                        }
                    }
                }
            }
            // AsyncTTLCache restarts the queue when it sees this flag; a replaced runner leaves it.
            if (runner == this) {
                dead = true;
            }
        }        
    }
    /**
     * Enqueues a {@link CacheableLoadDataTask} and wakes up the processing thread.
     *  
     * @param task The task to enqueue.
     * @return true, if the task was successfully added to the end of the queue.  False if
     * it was not added
     */
    public final boolean enqueue(CacheableLoadDataTask<T, C, K> task) {
        // start must have been called first, or runner is null. The lock pairs with the runner's
        // wait.
        synchronized(runner) {
            boolean inQueue = queue.add(task);
            runner.notifyAll();
            return inQueue;
        }
    }
    
    /**
     * Starts the {@link CacheableLoadDataTaskQueue} thread.
     */
    public final void start() {
        // Any previous runner is stopped first, and its pending tasks are dropped.
        stop();
        runner = new Runner();
        // Set here, not in run, so a stop that comes before the thread runs is kept.
        running = true;
        dead = false;
        // As a daemon thread, it does not keep the process alive.
        runner.setDaemon(true);
        runner.start();
    }
    
    public boolean isDead() {
        return dead;
    }
    
    /**
     * Stops the {@link CacheableLoadDataTaskQueue}
     */
    public final void stop() {
        if (running) {
            synchronized(runner) {
                running = false;
                // Pending tasks are cleared before the running load is cancelled, so the runner
                // cannot pick up the next one.
                cancelAll();
                runner.notifyAll();
            }
        }
    }
    
    /**
     * Sends a cancel request to the current {@link AsyncCacheableLoadTask}.
     * It is ultimately up to the {@link IAsyncCacheable#loadData(android.content.Context, ICallback)}
     * implementation to make sure it responds to cancellation
     * 
     */
    public final void cancelLast() {
        if (currentTask != null) {
            // With cancel(true), the runner's get throws CancellationException, which is ignored,
            // and onPostExecute is skipped, so onCompleteUI never runs.
            currentTask.cancel(true);
        }
    }
    
    /**
     * Cancels all {@link CacheableLoadDataTask}s in the queue.
     */
    public final void cancelAll() {
        queue.clear();
        cancelLast();
    }
    
}
