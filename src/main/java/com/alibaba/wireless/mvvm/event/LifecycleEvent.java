/*
 * Lifecycle signal carrying one action; ON_DATA_LOADED is the only action defined.
 */
package com.alibaba.wireless.mvvm.event;

public class LifecycleEvent {
    public enum Action {
        ON_DATA_LOADED
    }

    private final Action action;

    public LifecycleEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
