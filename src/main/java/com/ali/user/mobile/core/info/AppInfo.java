package com.ali.user.mobile.core.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;

/**
 * The app and device as the member gateway knows them. The device ids (apdid, umid, utdid, tid)
 * all come from the provider's device id.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        // A fixed SDK version string.
        return "android_3.3.0";
    }

    public String getAndroidAppVersion() {
        Context context = DataProviderFactory.getApplicationContext();
        // Null when there is no provider context, because the RuntimeException is caught, and null
        // when the package cannot be found.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * apdid, umid, utdid and tid all return this same device id.
     */
    public String getApdid() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    public String getUmid() {
        return getApdid();
    }

    public String getUtdid() {
        return getApdid();
    }

    public String getTid() {
        return getApdid();
    }
}
