package com.alibaba.wireless.mvvm.support;

import com.alibaba.wireless.mvvm.model.IListAdapter;

/**
 * Holds a list row's adapter view, set once the row is created.
 */
public class PositionHolder {
    private IListAdapter adapter;

    public void set(IListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Null until the row is created.
     */
    public IListAdapter get() {
        return adapter;
    }
}
