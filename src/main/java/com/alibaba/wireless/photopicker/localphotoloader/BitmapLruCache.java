/*
 * Keeps bitmaps by key, with sizes counted in bytes.
 */
package com.alibaba.wireless.photopicker.localphotoloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the bitmaps used last within a budget of bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements BitmapCache {

    /**
     * Because sizeOf counts bytes, maxBytes is a byte budget. Math.max keeps it at least 1, since
     * LruCache rejects a size of zero or less.
     */
    public BitmapLruCache(int maxBytes) {
        super(Math.max(1, maxBytes));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts the pixel bytes; for example, a 100 x 100 ARGB_8888 bitmap counts 40000.
        return value.getByteCount();
    }

    @Override
    public boolean containsKey(String key) {
        // Goes through get, so a hit also marks the entry as used most recently.
        return get(key) != null;
    }

    @Override
    public void clear() {
        evictAll();
    }
}
