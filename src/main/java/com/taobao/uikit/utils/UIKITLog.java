package com.taobao.uikit.utils;

import android.util.Log;

/**
 * The ui kit's log.
 */
public class UIKITLog {
    /**
     * Every line goes under one tag, with the caller's tag as a prefix: "Banner: msg".
     */
    private static final String TAG = "UIKIT";

    public static void v(String tag, String msg) {
        Log.v(TAG, tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
