/*
 * Wraps one private SharedPreferences file with typed getters and setters; the subclass names the
 * file through getPreferenceName and must set mContext before any call. Each setter commits its
 * single edit at once, so the write happens synchronously on the calling thread.
 */
package com.alibaba.wireless;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one named SharedPreferences file of mContext.
 */
public abstract class BasePreferences {

    /**
     * Set by the subclass constructor; if it is null, prefs() throws NullPointerException on every
     * access.
     */
    protected Context mContext;

    protected abstract String getPreferenceName();

    /**
     * Looked up on each call rather than cached, so every getter and setter goes through
     * getSharedPreferences.
     */
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives null, not an empty string.
        return prefs().getString(key, null);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }
}
