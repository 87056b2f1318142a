package com.alibaba.wireless.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The running application and the app-wide values set at start.
 */
public class AppUtil {

    /**
     * getPackageName and the version getters throw NullPointerException if called before
     * setApplication.
     */
    private static Application application;
    /** The app came back to the front from another app (a share token may be on the clipboard). */
    public static boolean isFromOtherApp;
    private static String appKey;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getTTID() {
        return AliConfig.getTTID();
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 ask for no extra details, because only versionName and versionCode are read.
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
