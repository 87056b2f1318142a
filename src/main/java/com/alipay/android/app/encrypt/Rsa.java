/*
 * RSA-encrypts a string with a base64-encoded X.509 public key and returns the ciphertext as
 * base64.
 */
package com.alipay.android.app.encrypt;

import com.alipay.android.app.util.LogUtils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
    /**
     * Encrypts content (UTF-8) with the base64 X.509 public key; base64 out, null on failure.
     */
    public static String encrypt(String content, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            // PKCS#1 v1.5 padding caps the plaintext at the key length in bytes minus 11, for
            // example 117 bytes for a 1024-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encode(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure, such as a bad key or input too long for the key, is logged and reported
            // as null.
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }
}
