/*
 * Reads the device's network state from ConnectivityManager and its identifiers from
 * TelephonyManager, asking the system service afresh on every call; nothing is cached.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class PhoneInfo {

    /**
     * True when a network is connected.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The connected network's type name ("WIFI", "MOBILE", ...); null when none is connected.
     */
    public static String getNetworkType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting gives null, the same as no network at all.
        return info != null && info.isConnected() ? info.getTypeName() : null;
    }

    /**
     * "" when the phone-state permission is missing.
     */
    public static String getImei(Context context) {
        try {
            // Only SecurityException is caught; getDeviceId can itself return null, and that null
            // is passed on.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        // As with getImei, a missing permission gives "" while a null id from the system passes
        // through.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
