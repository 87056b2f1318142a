package com.alibaba.wireless.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The versionName of the context's package, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask for no extra package details, because only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
