/*
 * Cache contract of the photo loader, so the loader does not depend on one cache kind.
 */
package com.alibaba.wireless.photopicker.localphotoloader;

import android.graphics.Bitmap;

/**
 * Decoded bitmaps by request key.
 */
public interface BitmapCache {

    boolean containsKey(String key);

    Bitmap get(String key);

    Bitmap put(String key, Bitmap bitmap);

    void clear();
}
