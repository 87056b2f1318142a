/*
 * Stand-in for login4android's LoginStatus (outside code, not served): the page the login was
 * asked from and when the login cookies were last refreshed.
 */
package com.taobao.login4android.constants;

import android.content.Context;

public class LoginStatus {
    public static volatile String browserRefUrl;
    private static volatile long lastRefreshCookieTime;
    /** Nothing to load: the status lives in memory. */
    public static void init(Context context) {
    }

    public static void setLastRefreshCookieTime(long time) {
        lastRefreshCookieTime = time;
    }
}
