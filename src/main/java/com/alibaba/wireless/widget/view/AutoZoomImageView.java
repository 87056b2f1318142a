/*
 * Drives a ValueAnimator from 0 to 1 over the duration and maps each value to a uniform scale of 1
 * plus scaleDelta times progress. Start, update and end are passed to the optional listener.
 * Setters return this so configuration can chain before start(). durationMillis is read when
 * start() builds the animator, while scaleDelta and the listener are read on every frame, so
 * changing those mid-zoom takes effect at once.
 */
package com.alibaba.wireless.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that slowly zooms in by scaleDelta over the duration, telling its listener of the
 * start, each step (progress 0..1) and the end.
 */
public class AutoZoomImageView extends ImageView {
    /**
     * Extra scale reached at the end: 0.1 ends at 110% size.
     */
    private float scaleDelta = 0.1f;
    private long durationMillis = 1000;
    private OnZoomListener listener;

    public interface OnZoomListener {
        void onStart(View view);

        void onUpdate(View view, float progress);

        void onEnd(View view);
    }

    public AutoZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the unzoomed image. */
    public AutoZoomImageView init() {
        // Resets scale only. An animator still running sets the scale again on its next frame.
        setScaleX(1f);
        setScaleY(1f);
        return this;
    }

    public AutoZoomImageView setScaleDelta(float delta) {
        scaleDelta = delta;
        return this;
    }

    public AutoZoomImageView setDurationMillis(long millis) {
        durationMillis = millis;
        return this;
    }

    public AutoZoomImageView setOnZoomListener(OnZoomListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts zooming after the delay. */
    public void start(long delayMillis) {
        // Progress runs from 0 to 1 through the animator's default interpolator.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setStartDelay(delayMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // For example, delta 0.1 at progress 0.5 gives scale 1.05. Scaling is about the
                // view's pivot, which is its centre by default.
                setScaleX(1f + scaleDelta * progress);
                setScaleY(1f + scaleDelta * progress);
                if (listener != null) {
                    listener.onUpdate(AutoZoomImageView.this, progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart(AutoZoomImageView.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd(AutoZoomImageView.this);
                }
            }
        });
        animator.start();
    }
}
