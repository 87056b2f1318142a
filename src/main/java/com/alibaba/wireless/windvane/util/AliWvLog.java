/*
 * Sends the container's messages to the platform log and, when disk logging is allowed, appends
 * timestamped trace lines to a file. Debug lines appear only while AliWvConstant.isDebug is set;
 * error lines are logged every time.
 */
package com.alibaba.wireless.windvane.util;

import android.util.Log;

import com.alibaba.wireless.windvane.core.AliWvConstant;
import com.alibaba.wireless.windvane.core.AliWvSetting;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The web container's log; with AliWvConstant.allowLogToDisk the bridge's trace also goes to
 * trace.log in the container's cache directory.
 */
public class AliWvLog {

    public static void d(String tag, String msg) {
        if (AliWvConstant.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    /**
     * Synchronized so that lines from several threads are appended whole and one at a time; the
     * writer opens in append mode and is closed after each line.
     */
    public static synchronized void writetraceLogtoFile(String msg) {
        if (!AliWvConstant.allowLogToDisk) {
            return;
        }
        File dir = AliWvSetting.getSDCacheDirectory();
        // The cache directory may not exist yet, and FileWriter cannot create a file in a missing
        // directory.
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "trace.log"), true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only logged and never reaches the caller.
            Log.e("AliWvLog", "trace not written", e);
        }
    }
}
