package com.cyvotia.app807195.cache;

import android.content.Context;

/**
 * The cache calls onPut after adding, onGet before returning, onRemove before removing, and
 * getSizeInBytes when adding. A false return from onGet or onRemove vetoes that step. K is
 * Comparable so keys can be ordered.
 */
public interface ICacheable<K extends Comparable<K>> {

    /**
     * Called by the cache after it is added
     * 
     * @param context The context
     * @param key The key it is stored under
     * 
     * @return true if it was successfully added, false otherwise.  The cacheable itself may
     * perform some other action other than adding itself to the cache, it is up to
     * the underlying implementation
     */
    boolean onPut(Context context, K key);
    
    /**
     * Called by the cache before it is returned on a get operations 
     * 
     * @param context The context
     * 
     * @return true to return it, false otherwise
     */
    boolean onGet(Context context);

    /**
     * Called by the cache before it is removed
     * 
     * @param context The context
     * @param clear If the value is true it indicates that the cache is clearing
     * all of its contents at once.  If it is false, the cache is removing it
     * due to some other decision (likely due to cache policies).
     * 
     * @return true to allow it to be removed, false otherwise.
     */
    boolean onRemove(Context context, boolean clear);
    
    /**
     * Called by the cache when a cached item is added to indicate how much
     * memory it will take. 
     * 
     * @param context The context
     * @return The size in bytes
     */
    long getSizeInBytes(Context context);
    
    /**
     * Returns the underlying key of the {@link ICacheable}.  Usually
     * it is the same value as part of the cache operation, however in cases 
     * where different values are used for look ups the original key may be retrieved
     * 
     */
    K getKey();

}
