/*
 * Draws a round-capped 270-degree arc and, while started, turns it 12 degrees per frame. The start
 * angle is advanced by a runnable that reposts itself through the drawable's callback as long as
 * the running flag is set. The oval is refit to the bounds minus half the stroke whenever the
 * bounds change.
 */
package com.taobao.taorecorder.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A spinning three-quarter ring, for waiting.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {
    /**
     * At 12 degrees per 16 ms frame, a full turn takes 30 frames, about 480 ms.
     */
    private static final long FRAME = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStartAngle;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle within 0 to 359; for example, 352 + 12 gives 4.
            mStartAngle = (mStartAngle + 12) % 360;
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
            }
        }
    };

    public CircularProgressDrawable(int color, int strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Half the stroke is inset so the wide line stays inside the bounds; for example, 100 px
        // bounds with stroke 8 give an oval from 4 to 96.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(mOval, mStartAngle, 270, false, mPaint);
    }

    @Override
    public void start() {
        // The guard keeps a second start() from queueing a second tick chain, which would double
        // the speed.
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mTick, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mTick);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
