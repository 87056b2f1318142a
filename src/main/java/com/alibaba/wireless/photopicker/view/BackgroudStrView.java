package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shade behind the folder list; its colour is animated as "#AARRGGBB" strings.
 */
public class BackgroudStrView extends View {

    /**
     * parseColor throws IllegalArgumentException for a string it cannot read. Without the leading
     * alpha pair the colour is opaque.
     */
    public BackgroudStrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundColorStr(String color) {
        setBackgroundColor(Color.parseColor(color));
    }
}
