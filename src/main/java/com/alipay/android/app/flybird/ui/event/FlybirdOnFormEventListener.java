package com.alipay.android.app.flybird.ui.event;

/**
 * How a window's adapter hands user actions back to its trade.
 */
public interface FlybirdOnFormEventListener {
    /**
     * Passes an action raised in the window to the trade to run.
     */
    void onEvent(FlybirdActionType action);

    /**
     * The settings window closed inside a running trade.
     */
    void finishLocalViewShower();
}
