package com.ali.user.mobile.ui.widget;

/** Sends a code; reports the outcome to the result callback. */
public interface OnSendCallback {
    /**
     * The outcome goes to resultCallback rather than a return value, so sending may finish later.
     */
    void onSend(SendResultCallback resultCallback);
}
