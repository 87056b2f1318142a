package com.alibaba.wireless.image;

import android.graphics.Bitmap;

/**
 * Told when an image bound to a view has loaded, or has failed (null bitmap).
 */
public interface ImageLoadedListener {
    /**
     * bitmap is null on failure; check it before use.
     */
    void onLoaded(Bitmap bitmap);
}
