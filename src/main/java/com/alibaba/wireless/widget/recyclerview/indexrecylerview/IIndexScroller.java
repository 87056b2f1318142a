package com.alibaba.wireless.widget.recyclerview.indexrecylerview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A side index bar drawn over a list: its host hands on drawing, size and touches.
 */
public interface IIndexScroller {
    void setSectionIndexer(ISectionIndexer indexer);

    ISectionIndexer getSectionIndexer();

    void addTopIcon(Bitmap topIcon, String topWord);

    /**
     * The host calls these from its own draw, size, visibility and touch methods; the bar draws
     * over the list.
     */
    void dispatchDraw(Canvas canvas);

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void onHiddenChanged(boolean hide);

    boolean onTouchEvent(MotionEvent ev);

    boolean onInterceptTouchEvent(MotionEvent ev);
}
