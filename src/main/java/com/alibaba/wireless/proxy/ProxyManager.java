package com.alibaba.wireless.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lets library code reach app parts it cannot depend on: the app registers a supplier per
 * interface, callers ask by the interface.
 */
public class ProxyManager {

    /**
     * Concurrent, so register and get may run on any thread. A null type or supplier throws
     * NullPointerException.
     */
    private static final Map<Class<?>, Supplier<Object>> SUPPLIERS = new ConcurrentHashMap<Class<?>, Supplier<Object>>();

    public static void register(Class<?> type, Supplier<Object> supplier) {
        // A later register for the same type replaces the earlier supplier.
        SUPPLIERS.put(type, supplier);
    }

    /**
     * What the registered supplier gives; null when none is registered.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Supplier<Object> supplier = SUPPLIERS.get(type);
        // The cast is unchecked. An object of the wrong type fails only where the caller assigns
        // it.
        return supplier == null ? null : (T) supplier.get();
    }
}
