/*
 * Touch on a bound view, adding the raw MotionEvent to the handler name and expression path.
 */
package com.alibaba.wireless.mvvm.event;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.wireless.mvvm.model.IListAdapter;

public class TouchEvent extends ViewEvent {
    private final MotionEvent motionEvent;

    public TouchEvent(View view, String event, String xpath, MotionEvent motionEvent) {
        // Outside a list the row adapter is null.
        this(view, event, xpath, null, motionEvent);
    }

    public TouchEvent(View view, String event, String xpath, IListAdapter position, MotionEvent motionEvent) {
        super(view, event, xpath, position);
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }
}
