package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the loading / no-data / no-network layouts: `view` is the state view a subclass adds;
 * showing it hides the other children, and its buttons' clicks go to the retry listener.
 */
public class CommonErrorLinearLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Assigned by subclasses; this class never sets it.
     */
    protected LinearLayout view;
    private View.OnClickListener btnClickListener;

    public CommonErrorLinearLayout(Context context) {
        super(context);
    }

    public CommonErrorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void hideAllView() {
        for (int i = 0; i < getChildCount(); i++) {
            // Hides every child, view included; a subclass shows the one it needs afterwards.
            getChildAt(i).setVisibility(GONE);
        }
    }

    protected void showAllView() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    public void setOnBtnClickListener(View.OnClickListener l) {
        btnClickListener = l;
    }

    /**
     * Subclasses register this as their buttons' listener; clicks are forwarded unchanged.
     */
    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (btnClickListener != null) {
            btnClickListener.onClick(v);
        }
    }
}
