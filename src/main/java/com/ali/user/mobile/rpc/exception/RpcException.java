package com.ali.user.mobile.rpc.exception;

/**
 * A member gateway call that failed: network, gateway or session error (code), or a local one.
 */
public class RpcException extends RuntimeException {
    public final int code;

    public RpcException(String message) {
        this(0, message);
    }

    public RpcException(Integer code, String message) {
        super(message);
        // A null code throws NullPointerException here, when it is unboxed into the int field.
        this.code = code;
    }
}
