/*
 * Stand-in for the security guard SDK's dynamic data store (outside code, not served).
 */
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    boolean putString(String key, String value);

    String getString(String key);
}
