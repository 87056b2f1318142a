package com.alipay.android.app.logic.request;

/**
 * Holds static switches, so one assignment changes the setting for the whole process.
 */
public class RequestConfig {
    /**
     * Requests go to the old gateway instead of the rpc one.
     */
    public static boolean mForcedSwitchOldGateway = false;
}
