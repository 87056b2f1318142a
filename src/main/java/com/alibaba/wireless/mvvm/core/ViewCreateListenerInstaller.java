/*
 * Clones a LayoutInflater and puts a Factory2 on the clone, so that each inflated view is built
 * here and reported to the ViewCreationListener with its XML attributes. The inflater passed in
 * gets no factory; callers must inflate with the returned copy to get the reports.
 */
package com.alibaba.wireless.mvvm.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Gives a copy of an inflater a factory that creates each view as the inflater would and hands
 * it, with its XML attributes, to the listener.
 */
public class ViewCreateListenerInstaller {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private final ViewCreationListener listener;

    public ViewCreateListenerInstaller(ViewCreationListener listener) {
        this.listener = listener;
    }

    public LayoutInflater installWith(LayoutInflater inflater) {
        // The clone keeps the factory off the given inflater, since Android lets a factory be set
        // on an inflater only once.
        final LayoutInflater copy = inflater.cloneInContext(inflater.getContext());
        copy.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = create(copy, name, context, attrs);
                // A null view is not reported, and the inflater then falls back to its own way of
                // creating the tag.
                if (view != null) {
                    listener.onViewCreated(view, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        return copy;
    }

    private static View create(LayoutInflater inflater, String name, Context context, AttributeSet attrs) {
        // A dotted name such as com.example.MyView is a full class name, tried once with no
        // prefix.
        if (name.indexOf('.') >= 0) {
            try {
                return inflater.createView(context, name, null, attrs);
            } catch (ClassNotFoundException e) {
                // An unknown class gives null instead of an exception, leaving the tag to the
                // inflater's own path.
                return null;
            }
        }
        // A bare tag such as TextView is tried as android.widget.TextView, then under
        // android.view., then android.webkit.; the first class found wins.
        for (String prefix : PREFIXES) {
            try {
                return inflater.createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }
}
