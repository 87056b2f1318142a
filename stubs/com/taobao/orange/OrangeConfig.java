/*
 * Stand-in for the Orange remote-config SDK (outside code, not served): hands back the values set
 * for each group through updateConfig (the server's push, or a test's call) and tells the group's
 * listeners of the update.
 */
package com.taobao.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();
    private final Map<String, Map<String, String>> groups = new HashMap<String, Map<String, String>>();
    private final Map<String, List<OrangeConfigListenerV1>> listeners = new HashMap<String, List<OrangeConfigListenerV1>>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public synchronized String getConfig(String groupName, String key, String defaultValue) {
        Map<String, String> group = groups.get(groupName);
        String value = group == null ? null : group.get(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void registerListener(String[] groupNames, OrangeConfigListenerV1 listener) {
        for (String name : groupNames) {
            if (!listeners.containsKey(name)) {
                listeners.put(name, new ArrayList<OrangeConfigListenerV1>());
            }
            listeners.get(name).add(listener);
        }
    }

    public void updateConfig(String groupName, Map<String, String> values) {
        List<OrangeConfigListenerV1> toTell;
        synchronized (this) {
            groups.put(groupName, new HashMap<String, String>(values));
            toTell = listeners.containsKey(groupName)
                    ? new ArrayList<OrangeConfigListenerV1>(listeners.get(groupName))
                    : new ArrayList<OrangeConfigListenerV1>();
        }
        for (OrangeConfigListenerV1 listener : toTell) {
            // The stub always passes false for fromCache, as values arrive only through
            // updateConfig; the Orange SDK passes true when it hands out a group from its local
            // cache.
            listener.onConfigUpdate(groupName, false);
        }
    }
}
