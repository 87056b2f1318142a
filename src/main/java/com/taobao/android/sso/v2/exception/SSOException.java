package com.taobao.android.sso.v2.exception;

/** An SSO request that could not be made or that the other app refused (code). */
public class SSOException extends RuntimeException {
    public final int code;

    public SSOException(String message) {
        // Code 0 stands for a request that could not be made.
        this(0, message);
    }

    public SSOException(int code, String message) {
        super(message);
        this.code = code;
    }
}
