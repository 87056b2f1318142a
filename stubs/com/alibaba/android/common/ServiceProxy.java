/*
 * Stand-in for the support library's service proxy (outside code, not served): hands out a
 * service by name, or null when it has none of that name.
 */
package com.alibaba.android.common;

public interface ServiceProxy {
    Object getService(String name);
}
