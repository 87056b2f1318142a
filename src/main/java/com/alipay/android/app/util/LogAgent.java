package com.alipay.android.app.util;

public class LogAgent {
    private static long sFormStart;

    /**
     * Marks when the current form began to render.
     */
    public static void onFormStart() {
        // Kept so later steps can measure from the form's start.
        sFormStart = System.currentTimeMillis();
        LogUtils.record(1, "phonecashiermsp", "LogAgent.onFormStart", "" + sFormStart);
    }
}
