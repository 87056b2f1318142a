package com.taobao.downloader.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** A directory under the app's external (or else internal) cache, made if missing. */
    public static String getStorePath(Context context, String name, boolean external) {
        // The external cache dir is null when that storage is unavailable, so internal cache is
        // used instead. An existing directory is kept.
        File base = external ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
