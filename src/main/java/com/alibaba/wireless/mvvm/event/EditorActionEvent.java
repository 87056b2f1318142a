/*
 * Editor action on a bound view, carrying the action id and, for a list row, the row's adapter and
 * data item.
 */
package com.alibaba.wireless.mvvm.event;

import android.view.View;

import com.alibaba.wireless.mvvm.model.IListAdapter;

public class EditorActionEvent extends ViewEvent {
    private final int actionId;
    private final Object data;

    public EditorActionEvent(View view, String event, String xpath, int actionId) {
        // The short form is for views outside a list: no adapter and no data.
        this(view, event, xpath, null, actionId, null);
    }

    public EditorActionEvent(View view, String event, String xpath, IListAdapter position, int actionId, Object data) {
        super(view, event, xpath, position);
        this.actionId = actionId;
        this.data = data;
    }

    public int getActionId() {
        return actionId;
    }

    /** The row's data item in a list, else null. */
    public Object getData() {
        return data;
    }
}
