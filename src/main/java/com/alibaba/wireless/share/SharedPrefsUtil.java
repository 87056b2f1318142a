/*
 * Reads and writes strings and booleans in one private preferences file named "share". Writes go
 * through apply, so they are saved in the background, while reads see the new value at once.
 */
package com.alibaba.wireless.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The share settings: the last token text made here and whether to show one's own tokens.
 */
public class SharedPrefsUtil {
    private static final String NAME = "share";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" when unset. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // False when the key was never set.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
