package com.alibaba.wireless.pay;

import android.content.Context;

/**
 * The cashier's answer to an account authorisation.
 */
public interface AuthListener {
    void onAuthSuccess(Context context, String resultStatus, String memo, String result);

    /**
     * Gets the same three strings as success, so the cashier's status stays readable.
     */
    void onAuthFailed(Context context, String resultStatus, String memo, String result);
}
