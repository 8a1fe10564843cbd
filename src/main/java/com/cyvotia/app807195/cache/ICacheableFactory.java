package com.cyvotia.app807195.cache;

/**
 * The Interface ICacheableFactory.
 * 
 * @param <K> the key type parameter
 * @param <E> the type parameter extending {@link ICacheable}
 */
public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {

    /**
     * Creates a new element of type <code>E</code> for the given key
     * 
     * @param key the key
     * 
     * @return a new instance of {@link ICacheable}
     */
    E create(K key);
    
}
