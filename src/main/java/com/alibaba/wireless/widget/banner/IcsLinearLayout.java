package com.alibaba.wireless.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

/**
 * A LinearLayout taking its dividers (divider, showDividers, dividerPadding) from the style that
 * the theme attribute names.
 */
public class IcsLinearLayout extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding};

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        // No AttributeSet, so values come only from the style the theme attribute names,
        // defaulting to no dividers and zero padding.
        TypedArray a = context.obtainStyledAttributes(null, ATTRS, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        setShowDividers(a.getInt(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        // TypedArrays are pooled; recycle only after the last read.
        a.recycle();
    }
}
