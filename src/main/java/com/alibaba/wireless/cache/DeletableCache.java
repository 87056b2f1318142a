package com.alibaba.wireless.cache;

/**
 * A cache of objects by key that the user may clear.
 */
public interface DeletableCache {

    Object getCache(String key);

    /**
     * Reports whether the value was kept.
     */
    boolean putCache(String key, Object value);

    /**
     * Bytes the cache takes on storage.
     */
    long getCacheSize();

    /**
     * Empties the cache and reports success.
     */
    boolean clean();
}
