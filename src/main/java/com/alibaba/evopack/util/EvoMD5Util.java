package com.alibaba.evopack.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text's UTF-8 bytes as 32 hex digits.
 */
public class EvoMD5Util {

    /** The same digest as getMD5String(text, true), so a schema's own MD5 and its registry key agree. */
    public static String getMD5String(String text) {
        return getMD5String(text, true);
    }

    public static String getMD5String(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The mask makes each byte unsigned, so -1 prints "FF" rather than a sign-extended
                // "FFFFFFFF".
                hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
