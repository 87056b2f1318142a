package com.alibaba.wireless.mvvm.support.model;

/**
 * Merges a further page of data into the data loaded so far.
 */
public interface IDataMerge {
    /**
     * Merges into data in place; nothing is returned.
     */
    void merge(Object data, Object moreData);
}
