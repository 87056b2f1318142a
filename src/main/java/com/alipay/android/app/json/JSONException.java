package com.alipay.android.app.json;

/**
 * Unchecked, so callers parse and put without try blocks; thrown for malformed text and wrong
 * value types.
 */
public class JSONException extends RuntimeException {
    public JSONException(Throwable cause) {
        // Keeps the cause's message, so logs show the parser's own text.
        super(cause.getMessage(), cause);
    }
}
