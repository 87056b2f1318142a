/*
 * Hands each size change of this frame layout on to one listener, if set, after the framework has
 * handled it, passing itself as the view.
 */
package com.taobao.taorecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener when its size changes.
 */
public class SizeChangedNotifier extends FrameLayout {

    public interface Listener {
        void onSizeChanged(View view, int w, int h, int oldw, int oldh);
    }

    private Listener mListener;

    public SizeChangedNotifier(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the calls.
     */
    public void setOnSizeChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
