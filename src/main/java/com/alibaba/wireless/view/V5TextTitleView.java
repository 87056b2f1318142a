/*
 * Shows a screen title as a TextView whose text is centered when it is built from a layout.
 */
package com.alibaba.wireless.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain text title row of a screen.
 */
public class V5TextTitleView extends TextView {

    public V5TextTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets the shown text and nothing else.
     */
    public void setTitleText(CharSequence title) {
        setText(title);
    }
}
