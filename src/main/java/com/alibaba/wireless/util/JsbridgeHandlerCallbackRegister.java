package com.alibaba.wireless.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks a JS bridge handler leaves by name for the native screens it opens.
 */
public class JsbridgeHandlerCallbackRegister {
    private static final JsbridgeHandlerCallbackRegister INSTANCE = new JsbridgeHandlerCallbackRegister();

    private final Map<String, JsbrigeHandlerCallback> callbacks = new HashMap<String, JsbrigeHandlerCallback>();

    public static JsbridgeHandlerCallbackRegister getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, JsbrigeHandlerCallback callback) {
        callbacks.put(key, callback);
    }

    public synchronized JsbrigeHandlerCallback get(String key) {
        return callbacks.get(key);
    }

    public interface JsbrigeHandlerCallback {
        void onCallback(Map<String, String> data);
    }
}
