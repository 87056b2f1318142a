/*
 * Process-wide singleton over the "common_preferences" file, built lazily from the first caller's
 * context.
 */
package com.alibaba.wireless;

import android.content.Context;

/**
 * Preferences shared by the app's modules.
 */
public class CommonPreferences extends BasePreferences {

    private static CommonPreferences instance;

    private CommonPreferences(Context context) {
        // Keeps the application context, so the singleton holds no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance; later calls ignore their
     * context.
     */
    public static synchronized CommonPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new CommonPreferences(context);
        }
        return instance;
    }

    @Override
    protected String getPreferenceName() {
        return "common_preferences";
    }
}
