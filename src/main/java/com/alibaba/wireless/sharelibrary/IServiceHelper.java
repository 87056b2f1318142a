package com.alibaba.wireless.sharelibrary;

/**
 * Keeps the bundle services by the interface they are registered for.
 */
public interface IServiceHelper {

    <T> T getService(Class clazz);

    void removeService(Class clazz);

    boolean checkService(Class clazz);

    void putService(Class clazz, IBundleBase service);
}
