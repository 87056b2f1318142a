/*
 * Reports and clears the four Fresco caches (bitmap and encoded memory caches, main and
 * small-image disk caches). It takes them from the ImagePipelineFactory instance, which must
 * already be initialized when the constructor runs. The references are read once and kept; a null
 * cache counts as zero and is skipped when clearing.
 */
package com.alibaba.wireless.image.fresco.cahce;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

public class FrescoCacheManager implements ICacheManager {

    private CountingMemoryCache<CacheKey, CloseableImage> mBitmapMemoryCache;
    private CountingMemoryCache<CacheKey, PooledByteBuffer> mEncodedMemoryCache;

    private DiskStorageCache mMainDiskStorageCache;
    private DiskStorageCache mSmallImageDiskStorageCache;

    public FrescoCacheManager() {
        mBitmapMemoryCache = ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
        mEncodedMemoryCache = ImagePipelineFactory.getInstance().getEncodedCountingMemoryCache();
        mMainDiskStorageCache = ImagePipelineFactory.getInstance().getMainDiskStorageCache();
        mSmallImageDiskStorageCache = ImagePipelineFactory.getInstance().getSmallImageDiskStorageCache();
    }

    @Override
    public long getFileCacheSize() {
        // Counts only the two disk caches; DiskStorageCache.getSize gives their total in bytes.
        long smallImage = mSmallImageDiskStorageCache == null ? 0 : mSmallImageDiskStorageCache.getSize();
        long largeImage = mMainDiskStorageCache == null ? 0 : mMainDiskStorageCache.getSize();
        return largeImage + smallImage;
    }

    @Override
    public void clearFileCache() {
        if (mMainDiskStorageCache != null) {
            mMainDiskStorageCache.clearAll();
        }
        if (mSmallImageDiskStorageCache != null) {
            mSmallImageDiskStorageCache.clearAll();
        }
    }

    @Override
    public long getCacheSize() {
        long memoryBitmap = mBitmapMemoryCache == null ? 0 : mBitmapMemoryCache.getSizeInBytes();
        long memoryEncoded = mEncodedMemoryCache == null ? 0 : mEncodedMemoryCache.getSizeInBytes();
        long diskSmall = mSmallImageDiskStorageCache == null ? 0 : mSmallImageDiskStorageCache.getSize();
        long diskBig = mMainDiskStorageCache == null ? 0 : mMainDiskStorageCache.getSize();

        // Adds memory and disk bytes, so an image held both decoded and encoded is counted in each
        // cache that holds it.
        return memoryBitmap + memoryEncoded + diskSmall + diskBig;
    }

    @Override
    public void clearAllCache() {
        // Empties both memory caches before the two disk caches, unlike clearFileCache, which
        // leaves memory untouched.
        if (mBitmapMemoryCache != null) {
            mBitmapMemoryCache.clear();
        }

        if (mEncodedMemoryCache != null) {
            mEncodedMemoryCache.clear();
        }
        if (mMainDiskStorageCache != null) {
            mMainDiskStorageCache.clearAll();
        }
        if (mSmallImageDiskStorageCache != null) {
            mSmallImageDiskStorageCache.clearAll();
        }
    }

    @Override
    public FileCache getFileCache() {
        // Only the main disk cache is returned; the small-image disk cache is not exposed here.
        return mMainDiskStorageCache;
    }
}
