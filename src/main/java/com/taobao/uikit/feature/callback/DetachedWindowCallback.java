package com.taobao.uikit.feature.callback;

/**
 * A feature told around its host's onDetachedFromWindow.
 */
public interface DetachedWindowCallback {
    /**
     * Called on the first side of the host's onDetachedFromWindow, the next method on the other.
     */
    void beforeOnDetachedFromWindow();

    void afterOnDetachedFromWindow();
}
