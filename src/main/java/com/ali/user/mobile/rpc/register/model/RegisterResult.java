package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/** The new account's result: a page to activate it, when it needs one. */
public class RegisterResult implements Serializable {
    /**
     * This is the only result; no token comes back from this step.
     */
    public String activeUrl;
}
