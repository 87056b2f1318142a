package com.ali.user.mobile.utils;

import java.util.Map;

/** The fields an auto-login request signs with its device token. */
public class SignHelper {
    /**
     * Names under which the fields go into the map that is signed.
     */
    public static final String KEY_APPKEY = "appKey";
    public static final String KEY_APPVERSION = "appVersion";
    public static final String KEY_HAVANAID = "havanaId";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_AUTOLOGINTOKEN = "autoLoginToken";
    public static final String KEY_SDKVERSION = "sdkVersion";

    /** A null value is left out. */
    public static void addKey(Map<String, String> map, String key, String value) {
        // A value already under the key is replaced; a null value leaves the earlier one in place.
        if (value != null) {
            map.put(key, value);
        }
    }
}
