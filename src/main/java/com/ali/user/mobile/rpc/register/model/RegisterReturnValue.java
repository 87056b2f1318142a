package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/** A registration step's result: the registration's token, or a page to go on with. */
public class RegisterReturnValue implements Serializable {
    /**
     * The token is what the later registration requests send as sessionId.
     */
    public String token;
    public String url;
}
