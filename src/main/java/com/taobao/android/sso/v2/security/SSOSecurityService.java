/*
 * sign joins the app key, atlas and params into one text, hashes it and returns lowercase hex.
 * getInstace ignores its context and returns one shared instance.
 */
package com.taobao.android.sso.v2.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs an SSO request: SHA-256 of the app key, the environment and the sorted fields, in hex. */
public class SSOSecurityService {
    private static final SSOSecurityService INSTANCE = new SSOSecurityService();

    public static SSOSecurityService getInstace(Context context) {
        return INSTANCE;
    }

    public String sign(String appKey, Map<String, String> params, String atlas) {
        // Example: appKey k, atlas a and params {t=1, appKey=k} give k&a&appKey=k&t=1. A null
        // value is appended as the word null.
        StringBuilder text = new StringBuilder(appKey + "&" + atlas);
        // Copying into a TreeMap sorts the keys, so the same params hash alike whatever the order
        // of the caller's map.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            text.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so the 32-byte digest always gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
