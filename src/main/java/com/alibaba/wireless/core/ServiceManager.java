package com.alibaba.wireless.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the services that the ServiceConfig registers, one group per service interface, and
 * hands each out by its interface, lazily initialised on first use.
 */
public class ServiceManager {

    private static List<ServiceGroup> groups = new ArrayList<ServiceGroup>();

    public static synchronized void init(Context context, ServiceConfig serviceConfig) {
        // Destroys the current services first, so init may be called again to rebuild them.
        destory();
        List<ServiceGroup> newGroups = new ArrayList<ServiceGroup>();
        for (Class<?> serviceInterface : serviceConfig.getServices().keySet()) {
            ServiceGroup group = new ServiceGroup(serviceInterface);
            // Each group holds exactly one interface, keyed by its full class name.
            group.getServiceNames().put(serviceInterface.getName(),
                    serviceConfig.getServices().get(serviceInterface));
            group.initGroup(context, serviceConfig);
            newGroups.add(group);
        }
        // get takes no lock and iterates whichever list is current.
        groups = newGroups;
    }

    /**
     * Returns null when no loaded service is registered for the interface.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceInterface) {
        // The first group holding a loaded service for the interface wins.
        for (ServiceGroup group : groups) {
            if (group.isContainService(serviceInterface)) {
                Service service = group.get(serviceInterface);
                if (service != null) {
                    // Runs on every get; LazyInitService makes the calls after the first cheap.
                    service.lazyInit();
                    return (T) service;
                }
            }
        }
        return null;
    }

    public static synchronized void destory() {
        for (ServiceGroup group : groups) {
            group.destory();
        }
        // Replaced rather than cleared, so a get already looping over the old list is not
        // disturbed.
        groups = new ArrayList<ServiceGroup>();
    }
}
