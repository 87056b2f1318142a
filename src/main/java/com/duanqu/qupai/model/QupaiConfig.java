/*
 * Holds process-wide upload settings in static fields: an environment selector, a snapshot upload
 * address template, an app key and short-video duration bounds. setEnv switches the address and
 * key together for either known environment, while each other field is read and written on its
 * own, so the last write wins for the whole process.
 */
package com.duanqu.qupai.model;

public class QupaiConfig {
    public static final int ENV_KEY_DAILY  = 1;
    public static final int ENV_KEY_ONLINE = 2;

    private static int mUploadEnv          = ENV_KEY_ONLINE;

    /**
     * The default matches what setEnv(ENV_KEY_ONLINE) sets; it holds one %s placeholder.
     */
    private static String mPicAdd          = "http://snapshot.video.taobao.com/snapshots/upload/%s?num=5";
    private static long mAppkey            = 6671888;
    private static int mShortVideoDurationMin = 8;
    private static int mShortVideoDurationMax = 30;
    /**
     * Any type is recorded, but only the two constants change address and key; for example,
     * setEnv(3) stores 3 and leaves both untouched.
     */
    public static void setEnv(int type) {
        mUploadEnv = type;
        if (ENV_KEY_DAILY == type) {
            setPicAdd("http://snapshot.video.daily.taobao.net/snapshots/upload/%s?num=5");
            setAppkey(2477735);
        } else if (ENV_KEY_ONLINE == type) {
            setPicAdd("http://snapshot.video.taobao.com/snapshots/upload/%s?num=5");
            setAppkey(6671888);
        }
    }

    public static int getEnv() {
        return mUploadEnv;
    }

    /**
     * Reads the same field as getEnv.
     */
    public static int getUploadEnv() {
        return mUploadEnv;
    }

    public static String getPicAdd() {
        return mPicAdd;
    }

    public static void setPicAdd(String mPicAdd) {
        QupaiConfig.mPicAdd = mPicAdd;
    }

    public static long getAppkey() {
        return mAppkey;
    }

    public static void setAppkey(long mAppkey) {
        QupaiConfig.mAppkey = mAppkey;
    }

    public static int getShortVideoDurationMin() {
        return mShortVideoDurationMin;
    }

    /**
     * Nothing here keeps the minimum at or below the maximum.
     */
    public static void setShortVideoDurationMin(int mShortVideoDurationMin) {
        QupaiConfig.mShortVideoDurationMin = mShortVideoDurationMin;
    }

    public static int getShortVideoDurationMax() {
        return mShortVideoDurationMax;
    }

    public static void setShortVideoDurationMax(int mShortVideoDurationMax) {
        QupaiConfig.mShortVideoDurationMax = mShortVideoDurationMax;
    }

}
