/*
 * A TextView drawn on one oval GradientDrawable that stays its background, so the two colour
 * methods only recolour that drawable. setNum decides visibility, text and size in one call, and
 * should be called again whenever the count changes.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The unread mark: a round dot, with the count in it when asked (99+ above 99); hidden at 0.
 */
public class RedDot extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public RedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        background.setShape(GradientDrawable.OVAL);
        setBackgroundDrawable(background);
        setRedBackground();
        setNumColor(Color.WHITE);
    }

    public void setNum(int num, boolean isShowNum) {
        setVisibility(num > 0 ? VISIBLE : GONE);
        // num 150 with isShowNum gives "99+", and num 7 gives "7". Without isShowNum the text is
        // empty and only the small dot shows.
        setText(isShowNum && num > 0 ? (num > 99 ? "99+" : String.valueOf(num)) : "");
        // Size in pixels from dp: 16dp with a number, 8dp for a bare dot. At density 2.0 that is
        // 32 or 16 px.
        int size = (int) (getResources().getDisplayMetrics().density * (isShowNum ? 16 : 8));
        setMinWidth(size);
        setMinHeight(size);
        setHeight(size);
    }

    public void setNumColor(int color) {
        setTextColor(color);
    }

    public void setRedBackground() {
        background.setColor(Color.RED);
    }

    public void setWhiteBackground() {
        background.setColor(Color.WHITE);
    }
}
