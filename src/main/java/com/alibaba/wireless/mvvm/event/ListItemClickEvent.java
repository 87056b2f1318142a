/*
 * Immutable record of a row click: the list's parent view group, its adapter, the list's
 * expression path and whether the press was long.
 */
package com.alibaba.wireless.mvvm.event;

import android.view.ViewGroup;

import com.alibaba.wireless.mvvm.model.IListAdapter;

/**
 * A (long) click on a row of a bound list.
 */
public class ListItemClickEvent {
    private final ViewGroup parent;
    private final IListAdapter adapter;
    private final String xpath;
    private final boolean longClick;

    public ListItemClickEvent(ViewGroup parent, IListAdapter adapter, String xpath, boolean longClick) {
        this.parent = parent;
        this.adapter = adapter;
        this.xpath = xpath;
        this.longClick = longClick;
    }

    public ViewGroup getParent() {
        return parent;
    }

    /**
     * The adapter gives the whole list, the clicked row's item and its position.
     */
    public IListAdapter getAdapter() {
        return adapter;
    }

    public String getXpath() {
        return xpath;
    }

    public boolean isLongClick() {
        return longClick;
    }
}
