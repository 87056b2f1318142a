package com.alibaba.wireless.notify;

/**
 * A view's reaction to notifications of one type.
 */
public interface NotifyAction {
    /**
     * Runs on the thread that called notifyAll.
     */
    void doNotify(NotifyData notifyData);
}
