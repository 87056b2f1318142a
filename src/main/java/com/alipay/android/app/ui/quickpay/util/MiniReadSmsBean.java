package com.alipay.android.app.ui.quickpay.util;

import com.alipay.android.app.json.JSONObject;

/**
 * A wish to read a verification code from incoming SMS: the action's pattern ("param") and the
 * time of the request the SMS answers.
 */
public class MiniReadSmsBean {
    /**
     * No equals override, so two beans are equal only when they are the same object.
     */
    private final JSONObject mAction;
    private final long mRequestTime;

    public MiniReadSmsBean(JSONObject action, Object receiver, long requestTime) {
        mAction = action;
        mRequestTime = requestTime;
    }
}
