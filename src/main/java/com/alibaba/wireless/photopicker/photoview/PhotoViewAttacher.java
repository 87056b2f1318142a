/*
 * A GestureDetector is fed every touch of the view and decides which ones are single taps;
 * onSingleTapConfirmed then reports the tap point in view coordinates. The attacher is both the
 * detector's listener and the view's touch listener, and the constructor wires up both. The tap
 * listener can be set or replaced at any time.
 */
package com.alibaba.wireless.photopicker.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Watches an image view's touches and tells single taps to the tap listener.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView view;
    private final GestureDetector detector;
    private OnViewTapListener tapListener;

    public PhotoViewAttacher(ImageView view) {
        this.view = view;
        // The detector calls back into this object, so the gesture callbacks below are the ones it
        // uses.
        detector = new GestureDetector(view.getContext(), this);
        view.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true claims the whole gesture; otherwise the view would get nothing after
        // ACTION_DOWN and no tap could be confirmed.
        return true;
    }

    /**
     * Called only once the double-tap timeout passes with no second tap, so a double tap reports
     * no tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The listener is optional; taps are still consumed when none is set.
        if (tapListener != null) {
            tapListener.onViewTap(view, e.getX(), e.getY());
        }
        return true;
    }
}
