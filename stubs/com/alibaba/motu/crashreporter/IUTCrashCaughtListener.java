/*
 * Stand-in for the Motu crash reporter's listener type (outside code, not served).
 */
package com.alibaba.motu.crashreporter;

public interface IUTCrashCaughtListener {
}
