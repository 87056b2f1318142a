package com.alibaba.wireless.pay;

import android.content.Context;

/**
 * The cashier's answer to a payment or password check.
 */
public interface PayListener {
    void onPaySuccess(Context context, String resultStatus, String memo, String result);

    /**
     * Gets the same three strings as success, so the cashier's status stays readable.
     */
    void onPayFailed(Context context, String resultStatus, String memo, String result);
}
