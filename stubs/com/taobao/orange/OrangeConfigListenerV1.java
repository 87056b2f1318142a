/*
 * Stand-in for the Orange remote-config SDK's listener (outside code, not served).
 */
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String groupName, boolean fromCache);
}
