/*
 * Overrides two DefaultProxyUtils callbacks with empty bodies, so both do nothing.
 */
package com.alibaba.wireless.weidian.tools;

import com.alibaba.wireless.proxy.impl.DefaultProxyUtils;

public class ProxyUtils extends DefaultProxyUtils {
    @Override
    public void notifyPluginUnreadMsg() {

    }

    @Override
    public void exitApp() {
    }
}
