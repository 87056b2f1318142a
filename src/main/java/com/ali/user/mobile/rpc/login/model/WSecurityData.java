package com.ali.user.mobile.rpc.login.model;

/** Risk-control data sent with member requests. */
public class WSecurityData {
    /**
     * A plain holder: every field stays null until a caller fills it.
     */
    public String wua;
    public String apdId;
    public String umidToken;
}
