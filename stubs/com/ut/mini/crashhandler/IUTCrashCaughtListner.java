/*
 * Stand-in for the UT analytics SDK's crash listener type (outside code, not served); the app
 * never supplies one.
 */
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
