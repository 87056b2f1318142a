package com.alipay.android.app.ui.quickpay.window;

/**
 * Given to openActivity, asks for the opened activity to be started for a result.
 */
public interface OnResultReceived {
}
