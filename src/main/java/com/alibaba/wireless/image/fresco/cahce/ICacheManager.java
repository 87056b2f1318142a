package com.alibaba.wireless.image.fresco.cahce;

import com.facebook.cache.disk.FileCache;

/**
 * Sizes and clearing of the image caches.
 */
public interface ICacheManager {
    long getFileCacheSize();

    void clearFileCache();

    long getCacheSize();

    void clearAllCache();

    /**
     * The disk cache itself, for more than sizing and clearing.
     */
    FileCache getFileCache();
}
