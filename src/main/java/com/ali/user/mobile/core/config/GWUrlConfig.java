package com.ali.user.mobile.core.config;

/** The login RPC gateway: the mtop gateway's "mgw" path. */
public class GWUrlConfig {
    public static String getAlipayLoginGWUrl() {
        // With mtop.gateway set to G, the URL is G/mgw.
        return System.getProperty("mtop.gateway") + "/mgw";
    }
}
