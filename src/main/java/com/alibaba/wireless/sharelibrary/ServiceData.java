package com.alibaba.wireless.sharelibrary;

/**
 * A registered service: the proxy handed out, its handler, and the framework's reference if any.
 */
public class ServiceData {
    public IBundleBase mRealService;
    /**
     * Clearing its target makes the proxy already handed out do nothing, without callers dropping
     * it.
     */
    public DynamicProxy mDynamicProxy;
    /**
     * Null when the framework holds no reference.
     */
    public Object mServiceReference;
}
