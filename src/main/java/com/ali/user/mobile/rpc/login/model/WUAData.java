package com.ali.user.mobile.rpc.login.model;

/** The device's security token (wua). */
public class WUAData {
    /**
     * Null until set; nothing in this class fills it.
     */
    public String wua;
}
