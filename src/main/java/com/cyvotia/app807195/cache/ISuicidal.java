package com.cyvotia.app807195.cache;

/**
 * Used by {@link ICacheable} objects to indicate that they should
 * be removed on the next get.
 */
public interface ISuicidal {
    /**
     * Returns true, if this {@link ICacheable} should be removed
     * 
     * @return A value of true to allow it to be removed, false, otherwise
     */
    boolean isDead();
}
