/*
 * Reads device and network facts for the statistic log through Android system services. The IMEI
 * goes through a cached instance tied to one application context; the other facts come from static
 * methods that take a context or use GlobalContext's.
 */
package com.alipay.android.app.sys;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/**
 * Device facts for the statistic log; each falls back to "" where the system withholds it.
 */
public class DeviceInfo {
    private static DeviceInfo sInstance;
    private final Context mContext;

    private DeviceInfo(Context context) {
        // The application context outlives any activity, so the cached instance holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        // A new instance is made when none exists or when the caller's application context differs
        // from the cached one; synchronized so two threads cannot both build it.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new DeviceInfo(context);
        }
        return sInstance;
    }

    public String getIMEI() {
        try {
            // getDeviceId can throw a SecurityException without the phone-state permission; that
            // case and a null id both give "".
            String id = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether an installed wallet app opens the cashier's own alipays:// links.
     */
    public static boolean hasAlipayWallet(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // resolveActivity returns null when no installed activity handles the link.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static String getLocal(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Empty when the locale names no country.
        return locale.getCountry();
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static boolean getRoot() {
        // An su binary in either system directory is taken as a sign of root.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static String getAPN() {
        // Uses GlobalContext's context, so GlobalContext.init must run first.
        Context context = GlobalContext.getInstance().getContext();
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi gives "wifi"; a mobile network gives its subtype name, such as "LTE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }

    public static String getSIM(Context context) {
        String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return op == null ? "" : op;
    }

    public static String getWifiSSID(Context context) {
        try {
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }
}
