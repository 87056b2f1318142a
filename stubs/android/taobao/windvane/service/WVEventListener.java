/*
 * Stand-in for WindVane's WVEventListener (outside code, not served): hears WindVane's events.
 */
package android.taobao.windvane.service;

public interface WVEventListener {
    void onEvent(int eventId, Object... args);
}
