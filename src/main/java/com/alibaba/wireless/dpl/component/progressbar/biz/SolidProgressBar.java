/*
 * Draws a horizontal bar in three passes: a filled background rectangle, a filled progress
 * rectangle whose width is progress/max of the view width, and a 1dp outline. setProgress does not
 * jump to the new value. It retargets a single reused Animation that moves the progress field from
 * its current value to the target over 800 ms, and each frame invalidates so onDraw repaints.
 * Colors are read from the DPLProgressBar styleable at construction and can be replaced through
 * the setters.
 */
package com.alibaba.wireless.dpl.component.progressbar.biz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * 服务无关的ProgressBar
 */

public class SolidProgressBar extends View {
    private static final int ANIMATE_DURATION = 800;
    private int max = 100;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBackgroundColor;
    private int mProgressColor;
    /**
     * One instance is reused for every change; it starts at 0 to 0, so the first setProgress
     * compares against a target of 0.
     */
    private ProgressAnimation progressAnimation = new ProgressAnimation(0, 0);

    public SolidProgressBar(Context context) {
        this(context, null);
    }

    public SolidProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SolidProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DPLProgressBar, defStyleAttr, R.style.Base_Widget_Design_DPLProgressBar);
        ColorStateList progressBgColors = a.getColorStateList(R.styleable.DPLProgressBar_progressBgColor);
        // When the attribute is absent the field keeps 0, which draws as fully transparent.
        if (progressBgColors != null) {
            mBackgroundColor = progressBgColors.getDefaultColor();
        }

        ColorStateList progressColors = a.getColorStateList(R.styleable.DPLProgressBar_progressColor);
        if (progressColors != null) {
            mProgressColor = progressColors.getDefaultColor();
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(0);
        paint.setColor(mBackgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        paint.setColor(mProgressColor);
        // Example: with a width of 200px, progress 30 and max 100, the fill reaches x = 60.
        canvas.drawRect(0, 0, (float) getWidth() * ((float) progress / (float) (max * 1.0f)), getHeight(), paint);

        // The paint still carries mProgressColor here, so the outline is drawn in the progress
        // color.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dipToPixel(1));
        canvas.drawRect(0, 0, (float) getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }

    public void setMax(int max) {
        // Stored only; the new ratio shows on the next draw.
        this.max = max;
    }

    public void setProgress(int progress) {
        // Restarts when either the drawn value or the pending target differs, so repeating the
        // current target during an animation is ignored.
        if (this.progress != progress || progressAnimation.targetProgress != progress) {
            // The new animation begins from the value currently drawn, which may be partway
            // through an earlier animation.
            progressAnimation.update(this.progress, progress);
            clearAnimation();
            startAnimation(progressAnimation);
        }
    }

    /**
     * Returns the drawn value, which lags the last setProgress until the animation ends.
     */
    public int getProgress() {
        return progress;
    }


    public void setProgressBgColor(int progressBgColor) {
        // Stored only; the color is visible after the next redraw.
        this.mBackgroundColor = progressBgColor;
    }

    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
    }


    private class ProgressAnimation extends Animation {
        private int originProgress;
        private int targetProgress;

        ProgressAnimation(int originProgress, int targetProgress) {
            this.originProgress = originProgress;
            this.targetProgress = targetProgress;
            this.setDuration(ANIMATE_DURATION);
        }

        public void update(int originProgress, int targetProgress) {
            this.originProgress = originProgress;
            this.targetProgress = targetProgress;
            cancel();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: with origin 20, target 80 and interpolatedTime 0.5, the result is 80 +
            // round(-60 × 0.5) = 50; at time 1 it lands exactly on the target.
            progress = targetProgress + Math.round((originProgress - targetProgress) * (1f - interpolatedTime));
            invalidate();
        }
    }
}
