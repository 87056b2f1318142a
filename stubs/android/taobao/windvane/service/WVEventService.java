/*
 * Stand-in for WindVane's WVEventService (outside code, not served): the listeners of each kind of
 * WindVane event.
 */
package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    public static final int WV_FORWARD_EVENT = 1;
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<WVEventListener>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener, int eventType) {
        listeners.add(listener);
    }
}
