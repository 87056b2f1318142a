package com.taobao.android.sso.v2.model;

/** Logs in with an SSO token the other app gave for its account (hid). */
public class SsoLoginRequest {
    public String hid;
    /**
     * Sent as tokenInfo of the ssoLogin call.
     */
    public String ssoToken;
    public String slaveAppKey;
    public String uuid;
}
