/*
 * Describes one trade error as a type, a code and a message. Because it supports arrays, LogRecord
 * gives its slot a list container rather than a one-field one.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * An error met during the trade: its kind, code and message (with the exception's).
 */
public class LogFieldError extends LogField {
    private String mType;
    private String mCode;
    private String mMsg;

    public LogFieldError() {
        super("error");
        isSupportArray = true;
    }

    public LogFieldError(String type, String code, String msg) {
        this();
        mType = type;
        mCode = code;
        mMsg = msg;
    }

    public LogFieldError(String type, String code, Throwable e, String msg) {
        // Joins the message and the exception: a null msg with new IOException("timeout") gives "
        // java.io.IOException: timeout", with a leading space.
        this(type, code, (msg == null ? "" : msg) + (e == null ? "" : " " + e.getClass().getName() + ": " + e.getMessage()));
    }

    @Override
    public String format() {
        return format(mType, mCode, mMsg);
    }

    @Override
    public String getDefault() {
        return getDefault(3);
    }
}
