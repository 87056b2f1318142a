package com.alibaba.wireless.util;

import android.content.Context;

/**
 * The device's connection as a number: NONE (-1), UNKNOWN (0), WIFI (1), or the mobile
 * generation (2, 3, 4).
 */
public class ConnectHelper {
    public static final int NONE = -1;
    public static final int UNKNOWN = 0;
    public static final int WIFI = 1;

    public static int getConnectType(Context context) {
        if (!NetWorkUtils.isAvailable(context)) {
            return NONE;
        }
        String type = NetWorkUtils.getNetWork();
        if (NetWorkUtils.NetWork.TYPE_WIFI.equals(type)) {
            return WIFI;
        }
        // "2g", "3g", "4g"
        return type.length() == 2 && type.charAt(1) == 'g' ? type.charAt(0) - '0' : UNKNOWN;
    }
}
