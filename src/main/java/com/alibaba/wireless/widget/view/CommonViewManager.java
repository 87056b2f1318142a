/*
 * show walks the host's children from last to first. It keeps an existing state view of the
 * requested class, removes state views of other classes, and hides ordinary children after
 * recording their visibility in a static weak map that every host shares. dismiss removes state
 * views and, once no state view of any class is left, puts back the recorded visibilities. The
 * four wrappers at the end only forward to an ICommonView, which in the layouts shown routes back
 * here.
 */
package com.alibaba.wireless.widget.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows and removes state views in a container: the view of the given class name takes the
 * container's place (its other children are hidden and come back when the last state view goes).
 */
public class CommonViewManager {
    /**
     * Visibility each content child had before show hid it. The keys are weak so a child dropped
     * from its layout can still be collected. A child already present is not recorded again, so
     * the value from its first hiding is the one restored.
     */
    private static final Map<View, Integer> HIDDEN = new WeakHashMap<View, Integer>();

    public static BaseCommonView show(ViewGroup host, String name) {
        BaseCommonView shown = null;
        // Walks backwards so that removeViewAt does not shift the indexes still to be visited.
        for (int i = host.getChildCount() - 1; i >= 0; i--) {
            View child = host.getChildAt(i);
            if (child instanceof BaseCommonView) {
                if (child.getClass().getName().equals(name)) {
                    shown = (BaseCommonView) child;
                } else {
                    host.removeViewAt(i);
                }
            } else if (!HIDDEN.containsKey(child)) {
                HIDDEN.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        if (shown == null) {
            try {
                // Needs a public constructor taking just a Context. Any failure becomes an
                // IllegalArgumentException: an unknown class, a missing constructor, or a class
                // that is not a BaseCommonView, whose ClassCastException is also caught here.
                shown = (BaseCommonView) Class.forName(name).getConstructor(android.content.Context.class)
                        .newInstance(host.getContext());
            } catch (Exception e) {
                throw new IllegalArgumentException("no common view " + name, e);
            }
            host.addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A reused state view may have been hidden by other code, so it is made visible again.
        shown.setVisibility(View.VISIBLE);
        return shown;
    }

    /** Removes the state view of that class name, or every state view for null. */
    public static void dismiss(ViewGroup host, String name) {
        // True when a state view of another class stays; content comes back only when none does.
        boolean left = false;
        for (int i = host.getChildCount() - 1; i >= 0; i--) {
            View child = host.getChildAt(i);
            if (child instanceof BaseCommonView) {
                if (name == null || child.getClass().getName().equals(name)) {
                    host.removeViewAt(i);
                } else {
                    left = true;
                }
            }
        }
        if (!left) {
            // Every child is checked, but only those found in HIDDEN change. Removing their
            // entries lets a later show record their visibility afresh.
            for (int i = 0; i < host.getChildCount(); i++) {
                Integer visibility = HIDDEN.remove(host.getChildAt(i));
                if (visibility != null) {
                    host.getChildAt(i).setVisibility(visibility);
                }
            }
        }
    }

    public static BaseCommonView showLoadingView(ICommonView view) {
        return view.show(CommonViewContexts.LOADING);
    }

    public static BaseCommonView showNoNetView(ICommonView view) {
        return view.show(CommonViewContexts.NO_NET);
    }

    public static BaseCommonView showNoDataView(ICommonView view) {
        return view.show(CommonViewContexts.NO_DATA);
    }

    public static void dismissCommonView(ICommonView view) {
        view.dismiss();
    }
}
