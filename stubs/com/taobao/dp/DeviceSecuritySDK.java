/*
 * Stand-in for the device security SDK (outside code, not served): keeps the nick of the last
 * login, which the real SDK reports with its device fingerprint.
 */
package com.taobao.dp;

import android.content.Context;

public class DeviceSecuritySDK {
    private static final DeviceSecuritySDK INSTANCE = new DeviceSecuritySDK();
    private volatile String loginNick;

    public static DeviceSecuritySDK getInstance(Context context) {
        return INSTANCE;
    }

    public void sendLoginResult(String nick) {
        loginNick = nick;
    }
}
