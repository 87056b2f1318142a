/*
 * Page transformer that dims and shrinks ViewPager pages as they move away from the centre
 * position.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    public static final String TAG = "Login.ScalePageTransformer";
    public static final float MIN_SCALE = 0.8f;
    public static final float MAX_SCALE = 1.0f;
    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        // Alpha is 1 minus position, floored at 0.5; pages more than one page away are fixed at
        // 0.5.
        if (position < -1) {
            view.setAlpha(0.5f);
        } else if (position <= 0) {
            float alpha = 1 - position;
            if (alpha < 0.5f) {
                alpha = 0.5f;
            }
            view.setAlpha(alpha);
        } else if (position <= 1) {
            float alpha = 1- position;
            if (alpha < 0.5f) {
                alpha = 0.5f;
            }
            view.setAlpha(alpha);
        } else {
            view.setAlpha(0.5f);
        }

        // After clamping, scale is 0.8 plus 0.2 times the remaining distance to an edge: position
        // 0 gives 1.0, 0.5 gives 0.9, and 1 or beyond gives 0.8.
        if (position < -1) {     // [-Infinity,-1)
            position = -1;
        } else if (position > 1 ) {   // (1,+Infinity]
            position = 1;
        }

        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempScale * slope;
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);

        // Below KitKat the parent is asked to lay out again after the scale change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }

    }

}
