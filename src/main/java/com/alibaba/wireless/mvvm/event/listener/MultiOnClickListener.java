package com.alibaba.wireless.mvvm.event.listener;

import android.view.View;

import com.alibaba.wireless.mvvm.event.ClickEvent;
import com.alibaba.wireless.mvvm.support.BindContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a ClickEvent for its binding to the view model's bus, after running the click listeners
 * the view had before (several click bindings on one view all run).
 */
public class MultiOnClickListener implements View.OnClickListener {
    private final String key;
    private final String event;
    private final BindContext bindContext;
    private final List<View.OnClickListener> sources = new ArrayList<View.OnClickListener>();

    public MultiOnClickListener(String key, String event, BindContext bindContext) {
        this.key = key;
        this.event = event;
        this.bindContext = bindContext;
    }

    /**
     * Earlier listeners run in the order they were added.
     */
    public void addSourceOnClickListener(View.OnClickListener listener) {
        sources.add(listener);
    }

    @Override
    public void onClick(View v) {
        // The earlier listeners run first, so the bound event is posted after their effects.
        for (View.OnClickListener source : sources) {
            source.onClick(v);
        }
        // The row is read at click time, not at binding; it is null outside a list.
        bindContext.iViewModel.getEventBus().post(new ClickEvent(v, key, event, bindContext.currentXpath,
                bindContext.position == null ? null : bindContext.position.get()));
    }
}
