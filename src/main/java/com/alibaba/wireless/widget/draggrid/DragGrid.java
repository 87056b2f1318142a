package com.alibaba.wireless.widget.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of items; setDragenable says whether its items take long presses (to be dragged).
 */
public class DragGrid extends GridView {
    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragenable(boolean enable) {
        // With long clicks off, a long press on an item gives no item long click.
        setLongClickable(enable);
    }
}
