package com.alipay.android.app.statistic.logfield;

/**
 * A template update of a window: how and when it was fetched and read.
 */
public class LogFieldWinUpdate extends LogField {
    /**
     * Six values in record order: window, network, description digest, invoke time, read time,
     * code.
     */
    private String[] mValues = new String[6];

    public LogFieldWinUpdate() {
        super("win_update");
        // Supports arrays, so every update in a trade gets its own item.
        isSupportArray = true;
    }

    public LogFieldWinUpdate(String winName, String netType, String descMd5, String invokeTime, String readTime, String code) {
        this();
        mValues = new String[] { winName, netType, descMd5, invokeTime, readTime, code };
    }

    @Override
    public String format() {
        return format(mValues);
    }

    @Override
    public String getDefault() {
        return getDefault(6);
    }
}
