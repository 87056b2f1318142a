/*
 * Stand-in for the security guard SDK's static (packed) data store (outside code, not served).
 */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);
}
