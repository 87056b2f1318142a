/*
 * Stand-in for the open security guard SDK's SecException (outside code, not served).
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
