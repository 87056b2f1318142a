package com.alibaba.wireless.proxy.impl;

/**
 * Base of the app's IProxyUtils.
 */
public abstract class DefaultProxyUtils implements IProxyUtils {
}
