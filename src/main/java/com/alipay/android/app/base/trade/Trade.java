package com.alipay.android.app.base.trade;

/**
 * One payment in progress: the order string it started with and how it ends.
 */
public class Trade {
    private final String mExternalInfo;
    /**
     * mResult is set on the message worker and read by isPaying from other threads.
     */
    private volatile String mEndCode;
    private volatile String mResult;
    private boolean mIsFingerPay;

    public Trade(String externalInfo) {
        // A null order string is stored as "", so getExternalInfo never returns null.
        mExternalInfo = externalInfo == null ? "" : externalInfo;
    }

    public String getExternalInfo() {
        return mExternalInfo;
    }

    /**
     * The result the gateway settled for this trade; exit hands it back when no frame gives one.
     */
    public String getmEndCode() {
        return mEndCode;
    }

    public void setmEndCode(String endCode) {
        mEndCode = endCode;
    }

    /**
     * The result the trade ended with; null while it runs.
     */
    public String getResult() {
        return mResult;
    }

    /**
     * Package-private: only code in this package ends a trade.
     */
    void setResult(String result) {
        mResult = result;
    }

    /**
     * Whether the trade runs without any window (no loading, no errors shown); every trade
     * started here has its window.
     */
    public boolean isNoLoading() {
        return false;
    }

    public void setIsFingerPay(boolean fingerPay) {
        mIsFingerPay = fingerPay;
    }

    /**
     * How the template's keyboard opens: 0 the cashier's own (always here), 1 the system one.
     */
    public int getKeyboardStatus() {
        return 0;
    }
}
