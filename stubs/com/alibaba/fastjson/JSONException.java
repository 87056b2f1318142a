/*
 * Stand-in for fastjson's JSONException (outside code, not served): thrown when text is not JSON
 * or a value can't be turned into the asked type.
 */
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
