package com.alibaba.wireless.widget.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may start (the content is at its top) and does the refresh.
 */
public interface PtrHandler {
    /**
     * True when a pull may begin.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * Starts the work; the frame waits for refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
