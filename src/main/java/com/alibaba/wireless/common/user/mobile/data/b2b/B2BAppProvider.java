/*
 * Feeds the member SDK's DefaultAppProvider from static fields set elsewhere, and falls back to
 * the SDK's own value for each string left null. The statics are shared by every instance and read
 * on each call, so a value set after the SDK reads it is not seen by that earlier read.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.Context;

import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;

/**
 * The app's data for the member SDK, from the member service's configuration (device, version,
 * TTID, debug). Its members are 1688's (site 3).
 */
public class B2BAppProvider extends DefaultAppProvider {
    public static String deviceId;
    public static String productVersion;
    public static boolean isDebug;
    public static String ttid;
    public static String imei;
    public static String imsi;

    public B2BAppProvider(Context context) {
        super(context);
    }

    @Override
    public String getDeviceId() {
        // Example: deviceId is null, so super.getDeviceId() is returned; any non-null value, even
        // an empty one, wins.
        return deviceId != null ? deviceId : super.getDeviceId();
    }

    @Override
    public String getProductVersion() {
        return productVersion != null ? productVersion : super.getProductVersion();
    }

    @Override
    public String getTTID() {
        return ttid != null ? ttid : super.getTTID();
    }

    @Override
    public String getImei() {
        return imei != null ? imei : super.getImei();
    }

    @Override
    public String getImsi() {
        return imsi != null ? imsi : super.getImsi();
    }

    @Override
    public boolean isAppDebug() {
        // No fallback here: an unset isDebug reports false.
        return isDebug;
    }

    @Override
    public int getSite() {
        // Every call returns the fixed site 3.
        return 3;
    }
}
