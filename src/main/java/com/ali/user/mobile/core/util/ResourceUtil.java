/*
 * Looks up resource ids by name and type in the data provider's application context and its
 * package, then resolves views, drawables and strings from those ids.
 */
package com.ali.user.mobile.core.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;

/** The app's resources looked up by name. */
public class ResourceUtil {
    private static int id(String name, String type) {
        Context context = DataProviderFactory.getApplicationContext();
        // getIdentifier returns 0 for a name it cannot find, and that 0 is passed on unchecked;
        // getDrawable and getString throw Resources.NotFoundException for it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return id(name, "layout");
    }

    public static int getViewId(String name) {
        return id(name, "id");
    }

    public static int getDrawableId(String name) {
        return id(name, "drawable");
    }

    public static View findViewById(View root, String name) {
        return root.findViewById(getViewId(name));
    }

    public static Drawable findDrawableById(String name) {
        return DataProviderFactory.getApplicationContext().getResources().getDrawable(getDrawableId(name));
    }

    public static String getStringById(String name) {
        return getStringById(id(name, "string"));
    }

    public static String getStringById(int id) {
        return DataProviderFactory.getApplicationContext().getString(id);
    }
}
