package com.alibaba.wireless.windvane.core;

import android.os.Environment;

import java.io.File;

/**
 * Where the web container keeps its files.
 */
public class AliWvSetting {

    /**
     * The container's cache on external storage (AliWvConstant.TEMP_CACHE_DIR).
     */
    public static File getSDCacheDirectory() {
        // This only builds the path: the directory is not created, and external storage may be
        // unmounted.
        return new File(Environment.getExternalStorageDirectory(), AliWvConstant.TEMP_CACHE_DIR);
    }
}
