package com.alibaba.wireless.proxy;

/**
 * Makes (or hands back) the object registered for an interface.
 */
public interface Supplier<T> {
    /**
     * ProxyManager.get calls this on every lookup.
     */
    T get();
}
