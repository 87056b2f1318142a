package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A state view shown by an ICommonView. handler() hands it what it needs (a text, a callback).
 */
public class BaseCommonView extends FrameLayout {

    public BaseCommonView(Context context) {
        this(context, null);
    }

    public BaseCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so touches on a state view stop here and do not reach the views under it.
        setClickable(true);
    }

    /** Inflates the view's layout into it. */
    protected View inflateContent(int layoutId) {
        // Attaches to this view and returns this view, not the layout root, so findViewById
        // searches all its children.
        return inflate(getContext(), layoutId, this);
    }

    public BaseCommonView handler(Object param) {
        return this;
    }
}
