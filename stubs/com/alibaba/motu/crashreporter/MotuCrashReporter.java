/*
 * Stand-in for the Motu crash reporter (outside code, not served): crashes are not collected or
 * uploaded; enabling it only records the settings.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private volatile IUTCrashCaughtListener listener;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void enable(Context context, String appKey, String appVersion, String channel, String userNick,
                       ReporterConfigure configure) {
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.listener = listener;
    }
}
