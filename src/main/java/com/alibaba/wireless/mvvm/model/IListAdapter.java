package com.alibaba.wireless.mvvm.model;

/**
 * A row's view of its list: the whole list, its own item and its position.
 */
public interface IListAdapter {
    Object getData();

    Object getItemData();

    /**
     * The row's index in the list returned by getData.
     */
    int itemPosition();
}
