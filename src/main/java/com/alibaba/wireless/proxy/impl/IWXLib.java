package com.alibaba.wireless.proxy.impl;

/**
 * Message counts of the chat (WangWang) module.
 */
public interface IWXLib {

    /**
     * Through ProxyManager this is null until the app registers a supplier.
     */
    int getNoRedPointNum();

    int getRedPointNum();
}
