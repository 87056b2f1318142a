package com.taobao.uikit.feature.event;

/**
 * Posted by DragToRefreshFeature: the list was pulled down to refresh, or scrolled to its end to
 * load more. The loader answers with a CommonAssembleEvent (ON_DATA_LOAD, ON_DATA_LOAD_MORE, ...).
 */
public class DragToRefreshEvent {
    /**
     * REFRESH follows a pull at the top; LOAD_MORE follows reaching the end.
     */
    public enum Action {
        REFRESH, LOAD_MORE
    }

    private final Action action;

    public DragToRefreshEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
