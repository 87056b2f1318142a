/*
 * Draws a square ring: first a gray full circle, then an orange arc that sweeps clockwise from
 * twelve o'clock in proportion to progress over maxProgress, then the whole percentage as white
 * centered text. Progress may be set from any thread, and each redraw reads the clamped value on
 * the main thread.
 */
package com.alibaba.wireless.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, the percentage in its middle.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    /**
     * volatile so that onDraw on the main thread sees a value written by a background caller.
     */
    private volatile int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must stay above zero, since onDraw divides by it and the integer percentage throws at zero.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /** Sets the progress from any thread; the ring is redrawn on the main thread. */
    public void setProgressNotInUiThread(int progress) {
        // Clamped to 0..maxProgress; with a maximum of 100, 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the ring's outer edge is not clipped at the view bounds.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#ff7300"));
        // For example, 25 of 100 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates, so 1 of 3 shows 33%. Subtracting half of descent plus the
        // negative ascent moves the baseline so the text sits vertically centered.
        canvas.drawText(progress * 100 / maxProgress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
