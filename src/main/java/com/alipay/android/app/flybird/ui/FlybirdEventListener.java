package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;

/**
 * Takes the actions of the rendered templates and window adapters to the window manager.
 */
public class FlybirdEventListener implements FlybirdOnFormEventListener {
    private final FlybirdWindowManager mWindowManager;

    /**
     * A shower that holds this listener keeps the window manager reachable through it.
     */
    public FlybirdEventListener(FlybirdWindowManager windowManager) {
        mWindowManager = windowManager;
    }

    @Override
    public void onEvent(FlybirdActionType action) {
        mWindowManager.onEvent(action);
    }

    @Override
    public void finishLocalViewShower() {
        mWindowManager.finishLocalViewShower();
    }
}
