package com.alibaba.wireless.sharelibrary;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards calls on a service proxy to the service. Once the target is cleared (the service was
 * removed) calls do nothing and return null, 0 or false.
 */
public class DynamicProxy implements InvocationHandler {

    /**
     * volatile, so clearTarget on one thread is seen by calls on others.
     */
    private volatile Object target;

    public DynamicProxy(Object target) {
        this.target = target;
    }

    public void clearTarget() {
        target = null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Read once, so a clearTarget between the check and the call cannot leave a null target.
        Object t = target;
        if (t == null) {
            Class<?> type = method.getReturnType();
            // A one-element primitive array holds that type's zero or false. Returning null for a
            // primitive would throw at the caller.
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
        try {
            return method.invoke(t, args);
        } catch (InvocationTargetException e) {
            // Unwrapped so callers see the service's own exception and not a wrapper the interface
            // does not declare.
            throw e.getCause();
        }
    }
}
