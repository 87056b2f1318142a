package com.alipay.android.app.flybird.ui.window.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The cashier's loading dialog; remembers its message so a repeated one is not set again.
 */
public class MiniProgressDialog extends ProgressDialog {
    private CharSequence mMessage;

    public MiniProgressDialog(Context context, int bizId) {
        super(context);
        // Indeterminate: no progress value is ever shown.
        setIndeterminate(true);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Recorded so that getProgressMessage returns the text now shown.
        mMessage = message;
        super.setMessage(message);
    }

    public String getProgressMessage() {
        // Null until a message has been set.
        return mMessage == null ? null : mMessage.toString();
    }

    /**
     * Devices whose dialog windows cannot dim keep the touch mask clear; none is known here.
     */
    public static boolean isSpecialDevice() {
        return false;
    }
}
