/*
 * Reads and writes long values in two SharedPreferences files. The "ut_setting" file is opened in
 * multi-process mode and keyed by the plain name. The "UTCommon" file is private, and its keys
 * carry the current process name as a prefix. Reads return -1 when the context is null or the key
 * is absent, and writes do nothing on a null context.
 */
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpSetting {

    public static long get(Context context, String name) {
        // -1 also means "not set", so a stored -1 cannot be told apart from a missing key.
        long ret = -1;
        if (null != context) {
            SharedPreferences preferences = context.getSharedPreferences("ut_setting",
                    Context.MODE_MULTI_PROCESS);
            if (null != preferences) {
                ret = preferences.getLong(name, -1);
            }
        }
        return ret;
    }

    public static void put(Context context, String name, long value) {
        if (null != context) {
            SharedPreferences preferences = context.getSharedPreferences("ut_setting",
                    Context.MODE_MULTI_PROCESS);
            if (null != preferences) {
                SharedPreferences.Editor editor = preferences.edit();

                if (null != editor) {
                    editor.putLong(name, value);
                    // commit writes synchronously on the calling thread, and its boolean result is
                    // ignored.
                    editor.commit();
                }
            }
        }
    }

    /*
     * Values are stored per process, keyed by the current process name plus the key.
     */
    public static long getCurrentProcessValue(Context context, String key) {
        long ret = -1;
        if (null != context) {
            String processName = SystemUtils.getCurProcessName(context);
            SharedPreferences preferences = context.getSharedPreferences("UTCommon",
                    Context.MODE_PRIVATE);
            if (null != preferences) {
                // Plain concatenation: process "com.app:push" with key "Ts" gives the key
                // "com.app:pushTs".
                ret = preferences.getLong(processName + key, -1);
            }
        }
        return ret;
    }

    public static void putCurrentProcessValue(Context context, String key, long value) {
        if (null != context) {
            String processName = SystemUtils.getCurProcessName(context);
            SharedPreferences preferences = context.getSharedPreferences("UTCommon",
                    Context.MODE_PRIVATE);
            if (null != preferences) {
                SharedPreferences.Editor editor = preferences.edit();
                if (null != editor) {
                    // Uses the same prefix as the read, so each process sees only the values it
                    // wrote.
                    editor.putLong(processName + key, value);
                    editor.commit();
                }
            }
        }
    }
}
