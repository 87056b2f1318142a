/*
 * Holds one time text, fixed at construction, as the single value of the "time" field.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * When the record was made.
 */
public class LogFieldTime extends LogField {
    private final String mTime;

    public LogFieldTime(String time) {
        super("time");
        mTime = time;
    }

    @Override
    public String format() {
        return format(mTime);
    }

    @Override
    public String getDefault() {
        return getDefault(1);
    }
}
