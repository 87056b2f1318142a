package com.alibaba.wireless.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings handed to every service's init, read by key, plus the services to create: each
 * interface with the class name that implements it.
 */
public class ServiceConfig {

    /**
     * A plain HashMap with no locking, so fill it before services read from it.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * LinkedHashMap keeps registration order, so ServiceManager creates the services in that
     * order.
     */
    private final Map<Class<?>, String> services = new LinkedHashMap<Class<?>, String>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        // Any stored object is read back through toString; for example, Integer 5 gives "5".
        return value == null ? null : value.toString();
    }

    /**
     * Values such as resource ids are stored as decimal strings; a missing or bad value gives 0.
     */
    public int getInteger(String key) {
        try {
            // parseInt also throws NumberFormatException for null, so a missing key gives 0, as
            // does "12a".
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTTID(String ttid) {
        put("ttid", ttid);
    }

    public void setEnvMode(EnvEnum envMode) {
        put("env_mode", envMode.getEnvMode());
    }

    /**
     * Registers the class (by name, so it may live in a bundle loaded later) that ServiceManager
     * creates for the service interface.
     */
    public void registerService(Class<?> serviceInterface, String implClassName) {
        // Registering the same interface again replaces its class name but keeps its first
        // position.
        services.put(serviceInterface, implClassName);
    }

    public Map<Class<?>, String> getServices() {
        return services;
    }
}
