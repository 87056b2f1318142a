/*
 * Reports the device's network state through ConnectivityManager in several independent ways: a
 * numeric type with -9 meaning no connection, a yes/no check built on it, and three string labels.
 * getNetWork turns the active network's lowercased subtype name into "2g", "3g" or "4g" via has2g,
 * has3g and has4g; getNetType uses numeric subtypes instead; getNetConnType checks wifi before
 * mobile. Nothing is cached, so every call queries the system again.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Log;

public class NetWorkUtils {
    /**
     * Compared against the lowercased type name in getNetWork, so a system name such as "MOBILE"
     * matches.
     */
    private static final String MOBILE = "mobile";

    // NetworkInfo.getSubtypeName();
    private static final String GPRS = "gprs";
    /**
     * Lowercase subtype names matched by has2g, has3g and has4g after getNetWork lowercases
     * getSubtypeName(); GPRS also serves as the label getNetConnType returns for any connected
     * mobile network.
     */
    private static final String EDGE = "edge";
    private static final String UMTS = "umts";
    private static final String CDMA = "cdma";
    private static final String EVDO0 = "evdo0";
    private static final String EVDOA = "evdoa";
    private static final String GSM = "gsm";
    private static final String HSDPA = "hsdpa";
    private static final String HSPA = "hspa";
    private static final String HSUPA = "hsupa";
    private static final String ONEXRTT = "1xrtt";
    private static final String EHRPD = "ehrpd";
    private static final String EVDOB = "evdob";
    private static final String LTE = "lte";
    /**
     * Kept apart from HSPA: "hspa+" fails has3g's exact match on "hspa", falls through to has4g
     * and so gives "4g".
     */
    private static final String HSPA_PLUS = "hspa+";
    private static final String UMB = "umb";
    private static final String WIFI = "wifi";

    /**
     * Returned by getNetConnType and by getMoblieType for unknown subtypes; it holds the same text
     * as NetWork.TYPE_NONE.
     */
    public static final String NONE = "none";

    /**
     * The same strings getNetType returns as literals; "net" covers any mobile subtype that method
     * does not classify.
     */
    public static final String NET_TYPE_2G = "2g";
    public static final String NET_TYPE_3G = "3g";
    public static final String NET_TYPE_WIFI = "wifi";
    public static final String NET_TYPE_OTHER = "net";

    /**
     * Labels produced by getNetWork; only this set includes "4g".
     */
    public interface NetWork {
        String TYPE_NONE = "none";
        String TYPE_2G = "2g";
        String TYPE_3G = "3g";
        String TYPE_4G = "4g";
        String TYPE_WIFI = "wifi";
    }

    /**
     * 根据系统常量判断网络是否可用
     */
    public static boolean isAvailable(Context context) {
        // Example: a connected wifi network yields TYPE_WIFI (1) and so true; no connected network
        // yields -9 and so false.
        int netType = getNetworkType(context);
        return (netType >= 0) ? true : false;
    }

    /**
     * Get current network type
     */
    public static int getNetworkType(Context context) {
        // Negative sentinel returned when the manager is missing or no active network is
        // connected, which lets isAvailable test netType >= 0.
        int netType = -9;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Both isConnected() and the CONNECTED state are required; an active network that is still
        // connecting falls through to -9.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return networkInfo.getType();
        }
        return netType;
    }

    /**
     * 获取网络类型
     */
    public static String getNetWork() {
        // Takes the application context from AppUtil, so callers need not pass a context.
        Context mContext = AppUtil.getApplication();
        ConnectivityManager mCManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mCManager.getActiveNetworkInfo();
        String type = NetWork.TYPE_NONE;
        if (info != null) {
            String tn = info.getTypeName();
            String subtypeName = null;
            if (TextUtils.isEmpty(tn)) {
                type = NetWork.TYPE_NONE;
            } else {
                // Lowercased so the system's type names can be compared with the lowercase
                // constants; any type other than wifi or mobile, such as ethernet, gives "none".
                tn = tn.toLowerCase();
                if (tn.equals(WIFI)) {
                    type = NetWork.TYPE_WIFI;
                } else if (tn.equals(MOBILE)) {
                    subtypeName = info.getSubtypeName().toLowerCase();
                    // Example: subtype "LTE" becomes "lte", misses has2g and has3g, matches has4g
                    // and yields "4g"; an unrecognised name yields "none".
                    type = getMoblieType(subtypeName);
                } else {
                    type = NetWork.TYPE_NONE;
                }
            }

        }

        return type;
    }

    private static boolean has3g(String subtypeName) {
        // CDMA is matched by prefix, so any subtype name starting with "cdma" counts as 3G; every
        // other name needs an exact match.
        return subtypeName.startsWith(CDMA)
                || subtypeName.equals(UMTS) || subtypeName.equals(ONEXRTT) || subtypeName.equals(EHRPD)
                || subtypeName.equals(EVDO0) || subtypeName.equals(EVDOA) || subtypeName.equals(EVDOB)
                || subtypeName.equals(HSUPA) || subtypeName.equals(HSDPA) || subtypeName.equals(HSPA);
    }

    private static boolean has4g(String subtypeName) {
        return subtypeName.equals(LTE) || subtypeName.equals(UMB) || subtypeName.equals(HSPA_PLUS);
    }

    private static String getMoblieType(String subtypeName) {
        String netType;
        if (has2g(subtypeName)) {
            netType = NetWork.TYPE_2G;
        } else if (has3g(subtypeName)) {
            netType = NetWork.TYPE_3G;
        } else if (has4g(subtypeName)) {
            netType = NetWork.TYPE_4G;
        } else {
            netType = NONE;
        }

        return netType;
    }

    // 2G的具体分类
    private static boolean has2g(String strSubTypeName) {
        return strSubTypeName.equals(GSM) || strSubTypeName.equals(GPRS) || strSubTypeName.equals(EDGE);
    }

    /**
     * 获取网络类型
     */
    public static String getNetConnType(Context context) {
        // 首先获取ConnectivityManager
        ConnectivityManager mgConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 指定wifi mobile ConnectivityManager 网络类型
        if (mgConn == null) {
            Log.w("Network", "can not get Context.CONNECTIVITY_SERVICE");
            return NONE;
        }

        // 获取WIFI的状态
        NetworkInfo networkInfo = mgConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wifi is checked first, so when both wifi and mobile report CONNECTED the result is
        // "wifi".
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            // 判断是否正在使用WIFI网络
            if (NetworkInfo.State.CONNECTED == state) {
                return WIFI;
            }
        } else {
            Log.w("Network", "can not get ConnectivityManager.TYPE_WIFI");
        }
        // 获取GPRS的状态
        networkInfo = mgConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            // 判断是否正在使用GPRS网络
            NetworkInfo.State state1 = networkInfo.getState();

            if (NetworkInfo.State.CONNECTED == state1) {
                // Any connected mobile network returns "gprs" whatever its generation, because
                // this method never reads the subtype.
                return GPRS;
            }
        } else {
            Log.w("Network", "can not get ConnectivityManager.TYPE_MOBILE");
        }

        return NONE;
    }

    public static String getNetType(Context context) {
        String netType = null;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike the other methods, this returns null rather than "none" when there is no active
        // network or its type is neither mobile nor wifi.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Classifies by numeric subtype: only UMTS and HSDPA count as 3g, and only
                    // GPRS, EDGE and CDMA as 2g; every other subtype, LTE included, falls to
                    // "net".
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            netType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            netType = "2g";
                            break;
                        default:
                            netType = "net";
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = "wifi";
                    break;
            }
        }
        return netType;
    }
}
