/*
 * Stand-in for the TLog adapter (outside code, not served): writes to the Android log.
 */
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {
    public static void logv(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }
    public static void logd(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logi(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void logw(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void logw(String tag, String msg, Throwable tr) { Log.w(tag, String.valueOf(msg), tr); }
    public static void loge(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void loge(String tag, String msg, Throwable tr) { Log.e(tag, String.valueOf(msg), tr); }
}
