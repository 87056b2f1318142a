package com.ali.user.mobile.rpc.safe;

/**
 * The public half of this project's RSA key pair, which passwords are encrypted with; the member
 * server (the local server's login APIs) holds the private half.
 */
public class RSAKey {
    /**
     * This key must stay paired with the server's private key; changing it alone breaks every
     * password login.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDa75OdAxbFIJCUjHZmI469iR2dc60gZZeLsvy2VXHMnGT9jy0gK7wUsaIGdZgB+n8mVvai1dduZQrwkL9r62QLRXrJMJeWs8MVQKnK2U38tkoTZHxQ6oHvhA8q+BeO9HBIpZRmkmvxqJGT8qiRrmhTHQJjbvapvXGntr1T9RCVvwIDAQAB";

    /** X.509, Base64. */
    public static String getRsaPubkey() {
        return PUBLIC_KEY;
    }
}
