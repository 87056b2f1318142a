package com.ali.user.mobile.login.data;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Device tokens: the salt the server gave with each key, and signing with it. */
public class AlibabaSecurityTokenService {
    /**
     * The prefix keeps device-token entries apart from the other keys in the shared store.
     */
    private static final String PREFIX = "aliuser_device_token_";

    public static void saveToken(String key, String salt) {
        SecurityGuardManagerWraper.store().putString(PREFIX + key, salt);
    }

    /** HMAC-SHA256 of "k1=v1&k2=v2..." (keys sorted) with the key's salt, in hex; null for an unknown key. */
    public static String sign(String key, TreeMap<String, String> data) {
        // A null key is treated as an unknown key and is not looked up.
        String salt = key == null ? null : SecurityGuardManagerWraper.store().getString(PREFIX + key);
        if (salt == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            // Example: {b=2, a=1} gives "a=1&b=2", because a TreeMap iterates in key order. Values
            // are appended as they are, without escaping.
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
