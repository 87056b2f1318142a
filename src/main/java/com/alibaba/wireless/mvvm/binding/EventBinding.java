package com.alibaba.wireless.mvvm.binding;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.mvvm.support.BindContext;

/**
 * A view's event binding: the event (onClick, onTouch, ...) and the handler name its events
 * carry to the view model's bus.
 */
public class EventBinding {
    private final View view;
    private final String handler;
    private final String eventType;
    private final BindContext bindContext;

    public EventBinding(View view, String handler, String eventType, BindContext bindContext) {
        // An event binding without a handler name is a layout error, thrown at creation.
        if (TextUtils.isEmpty(handler)) {
            throw new IllegalArgumentException(eventType + " has no handler");
        }
        this.view = view;
        this.handler = handler;
        this.eventType = eventType;
        this.bindContext = bindContext;
    }

    public void executeBinding(SyncRegister register) {
        // There is no null check here: a sync must be registered for every event type a layout
        // uses.
        register.getEventSync(eventType).bindEvent(view, handler, bindContext);
    }
}
