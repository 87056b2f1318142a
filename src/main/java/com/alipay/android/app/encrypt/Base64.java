/*
 * Thin wrappers over the platform Base64: decode reads the default format, and encode writes a
 * single line with no breaks.
 */
package com.alipay.android.app.encrypt;

public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
