package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that lays out an adapter's item views, for short lists inside a scrolling parent.
 */
public class LinearLayoutListView extends LinearLayout {
    private BaseAdapter adapter;

    public LinearLayoutListView(Context context) {
        super(context);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Only stored; nothing is added until bindLinearLayout.
        this.adapter = adapter;
    }

    public void clean() {
        removeAllViews();
    }

    /** Adds the adapter's item views from position `start` on. */
    public void bindLinearLayout(int start) {
        if (adapter == null) {
            // Without an adapter nothing is added.
            return;
        }
        for (int i = start; i < adapter.getCount(); i++) {
            // No convertView, so each position gets a fresh view appended after existing children;
            // call clean first to rebuild.
            addView(adapter.getView(i, null, this));
        }
    }
}
