package com.alibaba.wireless.mvvm.model;

/**
 * Told how a model's load goes: loading, no network, no data, success; or the API's error.
 */
public interface IDataLoadCallback {
    void onLoadEvent(DataLoadEvent event);

    /**
     * For API errors, kept apart from the NO_NET and NO_DATA states.
     */
    void onError(String errCode, String errDescription, Object data);
}
