package com.alibaba.wireless.mvvm.event;

import android.view.View;

import com.alibaba.wireless.mvvm.model.IListAdapter;

/**
 * An event of a bound view: the handler named in the layout (bind:onClick="name"), the
 * expression path of the view's data and, in a list row, the row's adapter position.
 */
public class ViewEvent {
    private final View view;
    /**
     * The handler name, so one bus subscriber can tell which layout binding fired.
     */
    private final String event;
    private final String xpath;
    /**
     * Holds the row's adapter; itemPosition() gives the index.
     */
    private final IListAdapter position;

    public ViewEvent(View view, String event, String xpath, IListAdapter position) {
        this.view = view;
        this.event = event;
        this.xpath = xpath;
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public String getEvent() {
        return event;
    }

    public String getXpath() {
        return xpath;
    }

    /** The row's adapter, or null outside a list. */
    public IListAdapter getPosition() {
        return position;
    }
}
