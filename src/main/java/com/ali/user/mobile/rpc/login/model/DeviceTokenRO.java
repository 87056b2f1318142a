package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

/** A device token the server gives at login: its key and the salt that signs with it. */
public class DeviceTokenRO implements Serializable {
    /**
     * LoginReturnData holds one of these, so both must stay Serializable to serialize together.
     */
    public String key;
    public String salt;
}
