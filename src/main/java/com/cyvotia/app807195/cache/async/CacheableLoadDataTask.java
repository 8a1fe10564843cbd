package com.cyvotia.app807195.cache.async;

import android.content.Context;

import com.cyvotia.app807195.event.ICallback;

/**
 * Holds an {@link IAsyncCacheable} together with its callback and context
 * so that its data can be loaded asynchronously.
 * 
 * 
 * @param <T> the generic type
 */
public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {

    /** The callback. */
    private C callback;
    
    /** The cacheable. */
    private T cacheable;

    /** The context. */
    private Context context;
    
    /**
     * Instantiates a new cacheable load data task.
     */
    public CacheableLoadDataTask() {
        // This leaves all fields null. They must be set before the task is enqueued.
        super();
    }
    
    /**
     * Instantiates a new cacheable load data task.
     * 
     * @param cacheable the cacheable
     * @param callback the callback
     * @param context the context
     */
    public CacheableLoadDataTask(T cacheable, C callback, Context context) {
        // A null callback is skipped by the load task. A null cacheable makes the load fail as
        // RESULT_FAIL_UNKNOWN.
        this();
        this.callback = callback;
        this.cacheable =  cacheable;
        this.context = context;
    }

    /**
     * Gets the callback.
     * 
     * @return the callback
     */
    public C getCallback() {
        return callback;
    }

    /**
     * Sets the callback.
     * 
     * @param callback the new callback
     */
    public void setCallback(C callback) {
        this.callback = callback;
    }

    /**
     * Gets the cacheable.
     * 
     * @return the cacheable
     */
    public T getCacheable() {
        return cacheable;
    }

    /**
     * Sets the cacheable.
     * 
     * @param cacheable the new cacheable
     */
    public void setCacheable(T cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * Gets the context.
     * 
     * @return the context
     */
    public Context getContext() {
        // This context is passed to loadData and kept for as long as the task is.
        return context;
    }

    /**
     * Sets the context.
     * 
     * @param context the new context
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
