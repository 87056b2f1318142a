package com.alibaba.wireless.proxy.impl;

/**
 * App actions library code may ask for.
 */
public interface IProxyUtils {

    /**
     * Through ProxyManager this is null until the app registers a supplier for it.
     */
    void notifyPluginUnreadMsg();

    void exitApp();
}
