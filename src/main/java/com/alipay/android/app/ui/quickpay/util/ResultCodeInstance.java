package com.alipay.android.app.ui.quickpay.util;

/**
 * The network error of the running request: whether one occurred and the code to end with.
 */
public class ResultCodeInstance {
    /**
     * One instance for the process; every trade reads and writes the same error state.
     */
    private static final ResultCodeInstance INSTANCE = new ResultCodeInstance();

    /**
     * Volatile so a value set on one thread is seen at once by readers on others.
     */
    private volatile boolean mNetError;
    private volatile String mNetErrorCode;

    public static ResultCodeInstance getInstance() {
        return INSTANCE;
    }

    public void setNetError(boolean netError) {
        mNetError = netError;
    }

    public boolean isNetError() {
        return mNetError;
    }

    /**
     * The code a failed request ends the trade with, as its action named it ("neec").
     */
    public void setNetErrorCode(String code) {
        mNetErrorCode = code;
    }

    public String getErrorCode() {
        return mNetErrorCode;
    }

    /**
     * Afterwards getCallResult reports a cancel until a new error is set.
     */
    public void dispose() {
        mNetError = false;
        mNetErrorCode = null;
    }
}
