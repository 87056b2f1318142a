package com.alibaba.wireless.widget.pulltorefresh;

/**
 * Told of the pull's states and position, to draw the header.
 */
public interface PtrUIHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * isUnderTouch is true while the finger drives the move, and false for jumps back to 0 or to
     * the refresh position.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
