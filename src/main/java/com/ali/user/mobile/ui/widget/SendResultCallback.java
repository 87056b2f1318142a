package com.ali.user.mobile.ui.widget;

/** Told whether a code was sent. */
public interface SendResultCallback {
    /**
     * Takes no reason, so every kind of failure is reported the same way.
     */
    void onSuccess();

    void onFail();
}
