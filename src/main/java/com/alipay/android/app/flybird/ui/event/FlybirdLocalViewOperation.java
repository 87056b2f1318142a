package com.alipay.android.app.flybird.ui.event;

import android.content.Intent;

/**
 * What a native settings page asks of the window that holds it.
 */
public interface FlybirdLocalViewOperation {
    /**
     * A page going back passes its own name to preView.
     */
    void preView(String viewName);

    void nextView(String viewName);

    void finish();

    void showContentView(int viewType);

    void showLocalViewLoading();

    void openActivity(Intent intent);
}
