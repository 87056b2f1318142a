/*
 * Exposes the server time from TimeStampManager, in milliseconds or as a whole-seconds string;
 * updateTimeInfo and userLogout have empty bodies.
 */
package com.alibaba.wireless.weidian.common.login;

import com.alibaba.wireless.util.timestamp.TimeStampManager;

/**
 * 登录帮助
 */
public class LoginHelper {

    public static void updateTimeInfo(long ts) {

    }

    public static String getServerTimeString() {
        // Integer division truncates, so 1500999 ms gives "1500".
        return Long.toString(getServerTime()/1000);
    }

    public static long getServerTime() {
        return TimeStampManager.getServerTime();
    }

    public static void userLogout() {

    }
}
