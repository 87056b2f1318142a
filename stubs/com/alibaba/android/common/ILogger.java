/*
 * Stand-in for the common logger interface of the update SDK's support library (outside code, not
 * served).
 */
package com.alibaba.android.common;

public interface ILogger {
    void logd(String tag, String msg);
}
