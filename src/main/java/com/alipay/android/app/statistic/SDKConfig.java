package com.alipay.android.app.statistic;

public class SDKConfig {
    /**
     * Where statistic logs are posted; plain http, so the http proxy setting reaches it.
     */
    public static String getLogAPI() {
        // Read anew on each upload; every log goes to this one address.
        return "http://sdklog.msp.invalid/log/upload";
    }
}
