package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.exception.AppErrorException;

/**
 * Implementations may throw AppErrorException to stop the new top from being shown.
 */
public interface FlybirdFrameChangeObserver {
    /**
     * dataFrame is the stack's new top, pushed or uncovered by going back.
     */
    void onDataChange(FlybirdFrameStack frameStack, FlybirdWindowFrame dataFrame, boolean isReloadByStack) throws AppErrorException;
}
