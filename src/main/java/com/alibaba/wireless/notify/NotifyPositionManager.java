package com.alibaba.wireless.notify;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The places in the app that show notifications (unread counts and the like), by type: each
 * notification goes to every action registered for its type.
 */
public class NotifyPositionManager {

    public enum NotifyType {
        PLUGIN
    }

    private static final NotifyPositionManager INSTANCE = new NotifyPositionManager();
    private final Map<NotifyType, List<NotifyAction>> actions = new ConcurrentHashMap<NotifyType, List<NotifyAction>>();

    public static NotifyPositionManager instance() {
        return INSTANCE;
    }

    /**
     * An action added twice is called twice. Actions are never removed, so each stays reachable
     * from the singleton.
     */
    public void addNotifyAction(NotifyType type, NotifyAction action) {
        List<NotifyAction> list = actions.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<NotifyAction>();
            actions.put(type, list);
        }
        list.add(action);
    }

    /**
     * Actions run in the order they were added, on the caller's thread. With no action registered
     * for the type, nothing happens.
     */
    public void notifyAll(NotifyType type, NotifyData data) {
        List<NotifyAction> list = actions.get(type);
        if (list != null) {
            for (NotifyAction action : list) {
                action.doNotify(data);
            }
        }
    }
}
