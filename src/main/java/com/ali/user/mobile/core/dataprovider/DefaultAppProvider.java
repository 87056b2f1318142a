/*
 * Concrete provider that captures device identifiers at construction and adds setters for the app
 * key and auth code. InsertCookieInit.synCookies reads those values through getAppkey and
 * getAuthCode and passes them to its signing call.
 */
package com.ali.user.mobile.core.dataprovider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;

/**
 * 
 * 底层传递参数Default实现
 */
public class DefaultAppProvider extends DataProvider {

    public DefaultAppProvider(Context context) {
        this.context = context;
        // Reading the identifiers can fail, for example without phone-state permission; the
        // exception is printed and Imei and Imsi remain null.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Imei = telephonyManager.getDeviceId();
            Imsi = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public String getAppkey() {
        // The key is logged at error level only in debug builds; the return value is the same
        // either way.
        if (Debuggable.isDebug()) {
            if (appKey != null) {
                AliUserLog.e("AppProvider", appKey);
            } else {
                AliUserLog.e("AppProvider", "appKey is null");
            }
        }
        return appKey;
    }

    public boolean isAPDIDDegrade() {
        return false;
    }

    public boolean isFindPWDDegrade() {
        return false;
    }

    public boolean isAPSEDegrade() {
        return false;
    }

    public boolean isReportDegrade() {
        return false;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
