package com.alibaba.wireless.mvvm.event;

import android.view.View;

import com.alibaba.wireless.mvvm.model.IListAdapter;

/**
 * A click on a bound view; type is the binding (onClick, openUrl, userTrack).
 */
public class ClickEvent extends ViewEvent {
    /**
     * Lets one handler tell onClick, openUrl and userTrack clicks on the same view apart.
     */
    private final String type;

    public ClickEvent(View view, String type, String event, String xpath, IListAdapter position) {
        super(view, event, xpath, position);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
