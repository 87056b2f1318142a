package com.alibaba.wireless.widget.pulltorefresh;

/**
 * How far the content is pulled down.
 */
public class PtrIndicator {
    /**
     * Pixels pulled down, never negative; set by PtrFrameLayout.moveTo.
     */
    int currentPosY;

    public int getCurrentPosY() {
        return currentPosY;
    }
}
