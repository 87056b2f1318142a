package com.alibaba.wireless.windvane.winport.extra;

import android.content.Context;

import com.alibaba.wireless.util.PhoneInfo;

/**
 * The connected network's type for request headers.
 */
public class NetworkTypeHelper {

    /** "WIFI", "MOBILE", ...; "none" when no network is connected. */
    public static String getNetworkTypeWithType(Context context) {
        // A null type from PhoneInfo becomes "none", so the header never carries null.
        String type = PhoneInfo.getNetworkType2(context);
        return type == null ? "none" : type;
    }
}
