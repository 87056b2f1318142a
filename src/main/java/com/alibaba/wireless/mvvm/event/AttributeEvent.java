package com.alibaba.wireless.mvvm.event;

import android.view.View;

import java.util.Map;

/**
 * A bound view with its binding attributes (name to expression), handed to its sync when the
 * layout is built.
 */
public class AttributeEvent {
    private final View view;
    private final Map<String, String> attributes;

    public AttributeEvent(View view, Map<String, String> attributes) {
        this.view = view;
        // The map is kept, not copied, so later binding changes show here.
        this.attributes = attributes;
    }

    public View getView() {
        return view;
    }

    /** The expression bound to the attribute, or null. */
    public String getValueXPath(String attributeName) {
        // Null for an attribute not bound on this view; AttributeUtil then yields null.
        return attributes.get(attributeName);
    }
}
