/*
 * Stand-in for the support library's proxy registry (outside code, not served): getProxy() asks
 * the registered proxies, the latest first; one proxy per class is kept.
 */
package com.alibaba.android.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceProxyFactory {
    private static final List<ServiceProxy> PROXIES = new CopyOnWriteArrayList<ServiceProxy>();
    private static final ServiceProxy CHAIN = new ServiceProxy() {
        @Override
        public Object getService(String name) {
            for (int i = PROXIES.size() - 1; i >= 0; i--) {
                Object service = PROXIES.get(i).getService(name);
                if (service != null) {
                    return service;
                }
            }
            return null;
        }
    };

    public static void registerProxy(ServiceProxy proxy) {
        for (ServiceProxy p : PROXIES) {
            if (p.getClass() == proxy.getClass()) {
                PROXIES.remove(p);
            }
        }
        PROXIES.add(proxy);
    }

    public static ServiceProxy getProxy() {
        return CHAIN;
    }
}
