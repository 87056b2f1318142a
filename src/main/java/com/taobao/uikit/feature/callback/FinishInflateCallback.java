package com.taobao.uikit.feature.callback;

/**
 * A feature told around its host's onFinishInflate.
 */
public interface FinishInflateCallback {
    /**
     * Called on the first side of the host's onFinishInflate, the next method on the other.
     */
    void beforeFinishInflate();

    void afterFinishInflate();
}
