package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/** A one-time login token and its lifetime in seconds (0: the default). */
public class MLoginTokenReturnValue implements Serializable {
    public String token;
    /**
     * In seconds; 0 asks for the default lifetime and does not mean an expired token.
     */
    public int expiredTime;
}
