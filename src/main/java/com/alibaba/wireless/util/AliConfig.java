/*
 * Static access point for app configuration and device information, forwarding each call to the
 * AliConfigDelegate set by init. Until a delegate is set, getters return fixed defaults or read
 * the platform directly, and setters do nothing. getBoolean reads app resources whether or not a
 * delegate is set.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.AliConfigDelegate;
import com.alibaba.wireless.cache.CacheManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliConfig {

    /**
     * Shared by all static methods. It stays null until init is called, and a later init replaces
     * it.
     */
    private static AliConfigDelegate mAliConfigDelegate;

    public static void init(AliConfigDelegate delegate) {
        mAliConfigDelegate = delegate;
    }

    public static boolean isOnline() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.isOnline() : false;
    }

    public static final int ENV_KEY_ONLINE = 0; //线上
    public static final int ENV_KEY_PRE = 1; //预发布
    public static final int ENV_KEY_TEST = 2; //测试环境

    /**
     * Without a delegate, returns 0, which is ENV_KEY_ONLINE.
     */
    public static int getENV_KEY() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getENV_KEY() : 0;
    }

    public static boolean isOpenEnivChanged() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.isOpenEnivChanged() : false;
    }

    public static void setOpenEnivChanged(boolean isOpenEnivChanged) {
        if (mAliConfigDelegate != null)
            mAliConfigDelegate.setOpenEnivChanged(isOpenEnivChanged);
    }

    public static void changeEnv(int envKey) {
        if (mAliConfigDelegate != null)
            mAliConfigDelegate.changeEnv(envKey);
    }

    public static String getAppKey() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getAppKey() : "";
    }

    public static String getString(int resId) {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getString(resId) : "";
    }

    /**
     * Falls back to 1, not 0, when no delegate is set.
     */
    public static int getInteger(int resId) {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getInteger(resId) : 1;
    }

    public static String getTTID() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getTTID() : "";
    }

    public static boolean getBoolean(int resId) {
        return AliBaseApplication.getInstance().getResources().getBoolean(resId);
    }

    public static String getOsVersion() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getOsVersion() : android.os.Build.VERSION.RELEASE;
    }

    /**
     * The fallback asks TelephonyManager for the device ID. A SecurityException, as when the
     * phone-state permission is missing, is printed and an empty string is returned.
     */
    public static String getOsImei() {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getOsImei();
        } else {
            TelephonyManager tm = (TelephonyManager) AliBaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String tel = "";
            try {
                tel = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            return tel;
        }
    }

    /**
     * Same fallback as getOsImei, using the subscriber ID instead.
     */
    public static String getOsImsi() {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getOsImsi();
        } else {
            TelephonyManager tm = (TelephonyManager) AliBaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String tel = "";
            try {
                tel = tm.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            return tel;
        }
    }

    public static String getPhoneType() {
        return mAliConfigDelegate != null ? mAliConfigDelegate.getPhoneType() : Build.MODEL;
    }

    /**
     * The fallback scans the URL with a regex. Each ? or run of & starts a pair, the name runs
     * lazily up to the first =, and the value runs up to the next &. For example "p?a=1&b=" yields
     * a=1 and b mapped to an empty string. A later duplicate name overwrites the earlier one.
     */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> urlParameters = null;
        if (mAliConfigDelegate != null) {
            urlParameters = mAliConfigDelegate.parseUrlParams(url);
        } else {
            urlParameters = new HashMap<String, String>();
            String rule = "(\\?|&+)(.+?)=([^&]*)";
            Pattern p = Pattern.compile(rule);
            Matcher m = p.matcher(url);
            while (m.find()) {
                urlParameters.put(m.group(2), m.group(3));
            }
        }
        return urlParameters;
    }

    /**
     * Writes through the delegate when one is present, and writes to CacheManager's persisted
     * store in every case.
     */
    public static void putCacheKeyContent(String key, String content) {
        if (mAliConfigDelegate != null)
            mAliConfigDelegate.putCacheKeyContent(key, content);

        CacheManager.putPersisted(key, content);
    }

    /**
     * Reads from the delegate alone when one is set, so values held only in CacheManager are not
     * seen then. Otherwise the persisted object is cast to String.
     */
    public static String getCacheKeyContent(String key) {
        if (mAliConfigDelegate != null) {
            return mAliConfigDelegate.getCacheKeyContent(key);
        } else {
            Object obj = CacheManager.getPersisted(key);
            return obj == null ? null : (String) obj;
        }
    }
}
