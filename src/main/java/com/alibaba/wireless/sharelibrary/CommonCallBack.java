package com.alibaba.wireless.sharelibrary;

/**
 * Receives the result of a bundle service call.
 */
public interface CommonCallBack<T> {

    void onCallBack(T result);
}
