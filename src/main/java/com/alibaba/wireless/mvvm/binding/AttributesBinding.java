/*
 * Collects the binding attributes and their expressions for one view. On onCreateView it wraps
 * them in an AttributeEvent and hands them to the first attribute sync registered for the view's
 * class or one of its superclasses.
 */
package com.alibaba.wireless.mvvm.binding;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A view's attribute bindings (attribute name to expression).
 */
public class AttributesBinding {
    private final View view;
    private final BindContext bindContext;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public AttributesBinding(View view, BindContext bindContext) {
        this.view = view;
        this.bindContext = bindContext;
    }

    public void addBinding(String attribute, String expression) {
        // Null or empty expressions are rejected at once, so a layout mistake fails while binding
        // and not later.
        if (TextUtils.isEmpty(expression)) {
            throw new IllegalArgumentException(attribute + " has no expression");
        }
        // Binding the same attribute twice keeps only the second expression.
        attributes.put(attribute, expression);
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }

    public Map<String, String> getAttributes() {
        // Returns the live map, and AttributeEvent gets the same map, so later changes show in
        // both.
        return attributes;
    }

    public View getView() {
        return view;
    }

    /** Hands the view and its attributes to the sync of its class (or the nearest superclass). */
    public void onCreateView(SyncRegister register) {
        // Walks from the view's class up to Object: a CheckBox with no CheckBox sync falls back to
        // a sync for a superclass such as TextView, and with none at all the call does nothing.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            IAttributesSync sync = register.getAttributeSync(c);
            if (sync != null) {
                sync.onCreateView(new AttributeEvent(view, attributes), bindContext);
                // Stops at the first match, so only the most specific sync is told.
                return;
            }
        }
    }
}
