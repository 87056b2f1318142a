/*
 * Shows or hides a no-network state; callers set its retry button's click handler and title.
 */
package com.alibaba.wireless.widget.layout;

import android.view.View;

public interface NoNetView {
    void showNoNetView();

    void hideNoNetView();

    void setOnNoNetRetryBtnClick(View.OnClickListener l);

    void setNoNetRetryBtnTitle(String txt);
}
