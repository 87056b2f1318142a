package com.alibaba.android.update;

import android.content.Context;

import java.io.File;

/**
 * The download folder and the preferences that the download states keep.
 */
public class UpdateUtils {
    public static final String PREFERENCES = "update_preferences";
    /**
     * Set through Update4MTL.setDownloadDirectory; null means the app's own folder.
     */
    private static String configuredDirectory;
    private static volatile File downloadDirectory;

    public static void setDownloadDirectory(String path) {
        configuredDirectory = path;
    }

    /** The configured folder when it can be made and written, else the app's own "update" folder. */
    public static String getDownloadDirectory(Context context) {
        File dir = configuredDirectory == null ? null : new File(configuredDirectory);
        // The configured folder is made if missing and dropped if it still isn't a writable
        // folder.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            // External app storage first, internal storage when no external storage is available.
            dir = context.getExternalFilesDir("update");
            if (dir == null) {
                dir = new File(context.getFilesDir(), "update");
            }
            dir.mkdirs();
        }
        downloadDirectory = dir;
        return dir.getPath();
    }

    /** Free bytes in the download folder last handed out. */
    public static long getDownloadAvailableSize() {
        // Measures the folder last returned by getDownloadDirectory; 0 before any call.
        return downloadDirectory == null ? 0 : downloadDirectory.getUsableSpace();
    }

    public static boolean isApk(String url) {
        // Query and fragment are cut first: "a.APK?x=1" counts, "a.apk.zip" doesn't.
        return url != null && url.toLowerCase().split("[?#]")[0].endsWith(".apk");
    }

    public static boolean isPatch(String url) {
        return url != null && url.toLowerCase().split("[?#]")[0].endsWith(".patch");
    }

    /** Forgets the download: url, MD5 and file path. */
    public static void reset(Context context) {
        // clear() wipes every key in this preferences file; commit() writes before returning.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
