package com.cyvotia.app807195.cache.async;

import android.content.Context;

import com.cyvotia.app807195.cache.Result;
import com.cyvotia.app807195.cache.TTLCache;
import com.cyvotia.app807195.event.ICallback;
import com.cyvotia.app807195.systems.LogSystem;

/**
 * An asynchronous cache for items that load data but get and subsequently
 * return a {@link ICallback} object immediately.
 * 
 * 
 * @param <K> the key type parameter
 * @param <E> the type parameter extending {@link IAsyncCacheable}
 */
public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {

    /** The queue. */
    private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;

    /** The max attempts. */
    private int maxAttempts = 5;

    /**
     * Instantiates a new async tTL cache.
     * 
     * @param context the context
     * @param initialCapacity the initial capacity
     * @param maxCapacity the max capacity
     */
    public AsyncTTLCache(Context context, int initialCapacity, int maxCapacity) {
        super(context, initialCapacity, maxCapacity);
    }

    /**
     * Instantiates a new async tTL cache.
     * 
     * @param context the context
     * @param initialCapacity the initial capacity
     */
    public AsyncTTLCache(Context context, int initialCapacity) {
        super(context, initialCapacity);
    }

    /**
     * Instantiates a new async tTL cache.
     * 
     * @param context the context
     */
    public AsyncTTLCache(Context context) {
        super(context);
    }
    
    @Override
    public void destroy(Context ctxt) {
        
        // The base cache is destroyed first. The queue is stopped afterwards, which drops pending
        // loads.
        super.destroy(ctxt);
        
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public void init(Context ctxt) {
        
        super.init(ctxt);
        // Each init builds a fresh queue. get needs init first, because the queue is used without
        // a null check.
        queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
        queue.start();
    }

    /**
     * Cancel last job.
     */
    public final void cancelLast() {
        if (queue != null) {
            queue.cancelLast();
        }
    }


    /**
     * Gets an {@link IAsyncCacheable} from the {@link AsyncTTLCache}.  The return value is dependent
     * on if the item is loaded in the cache, not loaded, is invalid.
     * The logic depends on the outcome of {@link #ignoreLastResult()}. It either performs off the last operation on the cached {@link IAsyncCacheable}
     * or always attempts a {@link IAsyncCacheable#loadData(Context, ICallback)} call.
     * 
     * @param key the key to lookup the {@link IAsyncCacheable} item
     * @param callback The {@link ICallback} reference that will be notified after the immediate results are available 
     * 
     */
    public void get(K key, ICallback<E> callback) {

        // Null means the key is absent, which is reported as RESULT_FAIL_NOT_FOUND.
        E object = super.get(key);
        
        if (object != null) {
            int lastResult = object.getLastResult();

            boolean goOn = ignoreLastResult();
            if (!goOn) {
                // Success-category results always go on. RESULT_NEW and failures fall through to
                // the attempt limit.
                goOn = ((object.getLastResult() & Result.MASK) == Result.SUCCESS);
                if (!goOn) {
                    // A maxAttempts of 0 or less removes the limit. With 5, loads go on while
                    // getAttempts() is 0 to 4, so up to five are queued before the last result is
                    // replayed.
                    if (maxAttempts > 0 && object.getAttempts() >= maxAttempts) {
                        goOn = false;
                        LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                    } else {
                        goOn = true;
                    }
                }
            }

            if (goOn) {
                // Already-loaded data is answered at once, on the caller's thread, with both
                // callbacks.
                if (object.isDataLoaded(context)) {
                    callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
                    callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);
                } else {
                    // The attempt is counted before queuing, whether or not the load later
                    // succeeds.
                    object.incrementAttempts();

                    // The runner thread has exited, so a new one is started before enqueueing.
                    if (queue.isDead()) {
                        LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
                        queue.start();
                    }
                    queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(object, callback, context));
                }
            } else {
                // The stored failure is replayed without loading again.
                callback.onCompleteImmediate(object, lastResult);
                callback.onCompleteUI(object, lastResult);

            }
        } else {
            // Both callbacks get a null object here and must accept it.
            callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
            callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
        }
    }
    
    /**
     * If this cache should not consider the {@link #get(Comparable, ICallback)} last return {@link Result} as been {@link Result#SUCCESS}
     * @return returns false by the default
     */
    protected boolean ignoreLastResult() {
        // Override to return true. Every get then skips the last-result check and the attempt
        // limit.
        return false;
    }

    /**
     * Returns the max number of times the cache will attempt to load the {@link IAsyncCacheable}
     *
     * @return The max attempts
     */
    public final int getMaxAttempts() {
        return maxAttempts;
    }

    /**
     * Sets the max number of times the cache will attempt to load the {@link IAsyncCacheable}
     * 
     * @param maxAttempts the new max attempts
     */
    public final void setMaxAttempts(int maxAttempts) {
        // 0 or less disables the limit.
        this.maxAttempts = maxAttempts;
    }

}
