package com.alibaba.wireless.mvvm.sync;

import android.content.Context;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.event.AttributeEvent;

/**
 * Reads binding expressions: "$path" is the view model's value at that path, anything else is
 * the literal itself.
 */
public class AttributeUtil {

    public static Object getAttrValue(String xpath, IViewModel iViewModel) {
        // An unbound attribute yields null.
        if (xpath == null) {
            return null;
        }
        // Without "$" the text is the value itself; "true" stays the string "true".
        if (!xpath.startsWith("$")) {
            return xpath;
        }
        IObserableField field = iViewModel.getValue(xpath);
        // A path with no value in the view model also yields null.
        return field == null ? null : field.get();
    }

    public static Object getAttrValue(String attribute, AttributeEvent attributeEvent, IViewModel iViewModel) {
        return getAttrValue(attributeEvent.getValueXPath(attribute), iViewModel);
    }

    /** A layout by name ("item_row" or "@layout/item_row"); 0 when there is none. */
    public static int getLayoutId(String name, Context context) {
        // Example: "@layout/item_row" and "item_row" both look up item_row.
        String layout = name.startsWith("@layout/") ? name.substring("@layout/".length()) : name;
        // getIdentifier returns 0 for an unknown name.
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }
}
