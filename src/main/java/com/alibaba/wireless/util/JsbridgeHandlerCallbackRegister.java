package com.alibaba.wireless.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks of JS APIs by key, for the native screens they open to answer the page when done.
 */
public class JsbridgeHandlerCallbackRegister {

    public interface JsbrigeHandlerCallback {
        void onCallback(Map data);
    }

    private static final JsbridgeHandlerCallbackRegister INSTANCE = new JsbridgeHandlerCallbackRegister();
    /**
     * A concurrent map lets register and get run on different threads. A null key or callback
     * throws NullPointerException.
     */
    private final Map<String, JsbrigeHandlerCallback> callbacks = new ConcurrentHashMap<String, JsbrigeHandlerCallback>();

    public static JsbridgeHandlerCallbackRegister getInstance() {
        return INSTANCE;
    }

    public void register(String key, JsbrigeHandlerCallback callback) {
        // Registering an existing key replaces its callback. Nothing here ever removes an entry.
        callbacks.put(key, callback);
    }

    public JsbrigeHandlerCallback get(String key) {
        return callbacks.get(key);
    }
}
