package com.alibaba.wireless.widget.loadinglayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A pull-to-refresh header or load-more footer, told the pull's states.
 */
public abstract class RefreshBaseView extends FrameLayout {

    /**
     * Built in code only; subclasses add their own children.
     */
    public RefreshBaseView(Context context) {
        super(context);
    }

    /** Back to the idle state. */
    public abstract void reset();

    /** Pulled far enough: letting go refreshes. */
    public abstract void releaseToRefresh();

    /**
     * The refresh has started and is running.
     */
    public abstract void refreshing();

    /** Pulled by scrollOffset pixels. */
    public abstract void pulling(int scrollOffset);
}
