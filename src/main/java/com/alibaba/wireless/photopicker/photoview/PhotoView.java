/*
 * The constructor makes a PhotoViewAttacher, which takes over the view's touches;
 * setOnViewTapListener passes the listener on, so confirmed single taps reach it.
 */
package com.alibaba.wireless.photopicker.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview's picture: an image view that reports taps.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher sets itself as this view's touch listener, so a later setOnTouchListener
        // would replace it and stop the tap reports.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
