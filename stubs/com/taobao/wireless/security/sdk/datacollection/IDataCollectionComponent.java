/*
 * Stand-in for the security guard SDK's data collection (outside code, not served).
 */
package com.taobao.wireless.security.sdk.datacollection;

public interface IDataCollectionComponent {
    boolean setNick(String nick);
}
