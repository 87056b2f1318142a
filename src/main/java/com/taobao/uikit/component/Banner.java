/*
 * Draws a row of dots over the pager's pages, one per indicator count, with the current item's dot
 * white and the others half-transparent white.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager of banner pages with a row of dots at its foot, the current page's dot lit.
 */
public class Banner extends ViewPager {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorCount;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The count comes from the caller, not the adapter; invalidate redraws the dots at once.
     */
    public void updateIndicator(int count) {
        indicatorCount = count;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorCount < 2) {
            return;
        }
        // The dots are drawn after the children so they lie on top, and getScrollX cancels the
        // pager's scroll so they stay put. For example, with 3 dots at density 2, radius is 6 and
        // gap is 24, so on a 720 px width the dots sit at 336, 360 and 384 past the scroll.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        float x = getScrollX() + getWidth() / 2f - gap * (indicatorCount - 1) / 2f;
        float y = getHeight() - radius * 3;
        for (int i = 0; i < indicatorCount; i++) {
            paint.setColor(i == getCurrentItem() ? Color.WHITE : 0x80ffffff);
            canvas.drawCircle(x + gap * i, y, radius, paint);
        }
    }
}
