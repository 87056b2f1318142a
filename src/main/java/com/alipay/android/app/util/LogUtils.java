package com.alipay.android.app.util;

import android.util.Log;

public class LogUtils {
    /**
     * level: 1 verbose ... 8 error, as callers pass it; tag and method name the source.
     */
    public static void record(int level, String tag, String method, String msg) {
        // 8 and up ERROR, 4 to 7 INFO, 2 and 3 DEBUG, below 2 VERBOSE.
        int priority = level >= 8 ? Log.ERROR : level >= 4 ? Log.INFO : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, method + ": " + msg);
    }

    public static void printExceptionStackTrace(Throwable e) {
        Log.w("phonecashiermsp", e);
    }
}
