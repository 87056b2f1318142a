/*
 * Encrypts text with an RSA public key and returns the result as hex characters.
 */
package com.taobao.video.util;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class RSAUtils {
    /** RSA/PKCS#1 encryption of the text's UTF-8 bytes, as upper-case hex characters. */
    public static byte[] encryptByPublicKey(String data, RSAPublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Text longer than the key's size minus 11 bytes makes doFinal throw, and any cipher
        // exception propagates to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
            // The mask keeps each value in 0 to 255, so each byte gives two digits and the output
            // is twice the ciphertext length.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString().getBytes("US-ASCII");
    }
}
