/*
 * Stand-in for the UT analytics SDK's IUTRequestAuthentication (outside code, not served).
 */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
