/*
 * Stand-in for the payment SDK's AuthTask (outside code, not served). The project's cashier has no
 * account authorisation window, so no account is ever authorised: every request answers
 * NOT_AUTHORISED. Only a test's own call to answerAuthorised(openId) makes it answer AUTHORISED
 * with that open id (alipay_open_id="..." in the result). Answers come on the main thread.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthTask {
    private static volatile String authorisedOpenId;
    private final Activity activity;
    private final OnAuthListener listener;

    public interface OnAuthListener {
        void onAuthSuccess(Context context, String resultStatus, String memo, String result);

        void onAuthFailed(Context context, String resultStatus, String memo, String result);
    }

    public AuthTask(Activity activity, OnAuthListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests only: the open id the cashier authorises, or null for none. */
    public static void answerAuthorised(String openId) {
        authorisedOpenId = openId;
    }

    public void auth(final String authInfo) {
        final String openId = authorisedOpenId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (openId != null) {
                listener.onAuthSuccess(activity, "AUTHORISED", "", authInfo + "&alipay_open_id=\"" + openId + "\"");
            } else {
                listener.onAuthFailed(activity, "NOT_AUTHORISED", "not authorised", authInfo);
            }
        });
    }
}
