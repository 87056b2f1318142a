/*
 * Each typed getter passes its resource type with the global context to getResourceId.
 */
package com.alipay.android.app.util;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * Looks resources up by name in the host app's package; 0 when there is none.
 */
public class ResUtils {
    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier is a name lookup, slower than a compiled R constant. A misspelt name, or a
        // name absent from this package, yields 0, which callers must check before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int get(String name, String type) {
        // The context GlobalContext returns must be non-null, or getResources throws.
        return getResourceId(GlobalContext.getInstance().getContext(), name, type);
    }

    public static int getStringId(String name) {
        return get(name, "string");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getColorId(String name) {
        return get(name, "color");
    }

    public static int getAnimId(String name) {
        return get(name, "anim");
    }

    public static int getXmlId(String name) {
        return get(name, "xml");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }
}
