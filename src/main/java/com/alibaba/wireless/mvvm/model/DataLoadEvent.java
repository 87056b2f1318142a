/*
 * Load states a model reports through IDataLoadCallback.onLoadEvent.
 */
package com.alibaba.wireless.mvvm.model;

public enum DataLoadEvent {
    LOADING, NO_NET, NO_DATA, SUCCESS
}
