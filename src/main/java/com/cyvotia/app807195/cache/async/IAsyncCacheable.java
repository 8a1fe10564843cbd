package com.cyvotia.app807195.cache.async;

import android.content.Context;

import com.cyvotia.app807195.cache.ICacheable;
import com.cyvotia.app807195.event.ICallback;

/**
 * An interface for items that load data asynchronously.
 * 
 * 
 * @param <K> the generic type
 */
public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {

    /**
     * Loads the data
     * 
     * @return The result code of the load
     */
    <T> int loadData(Context context, ICallback<T> callback);

    /**
     * Returns true if the data has already been loaded
     */
    boolean isDataLoaded(Context context);
    
    /**
     * Sets the last result from an asynchronous 
     * operation of the value.
     * 
     * @param result The last result
     */
    void setLastResult(int result);
    
    /**
     * Gets the last result from an asynchronous
     * operation.
     * 
     * @return The last result
     */
    int getLastResult();
    
    /**
     * Returns the number of attempts the 
     * loadData() was called.
     * 
     * @return The number of attempts.  0, meaning it was never called
     */
    int getAttempts();
    
    /**
     * Increments the number of load attempts.
     */
    void incrementAttempts();

}
