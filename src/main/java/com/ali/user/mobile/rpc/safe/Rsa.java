/*
 * Encrypts short text, such as a password, with an RSA public key given in Base64, so that only
 * the holder of the private key can read it. Any failure surfaces as an RpcException.
 */
package com.ali.user.mobile.rpc.safe;

import android.util.Base64;

import com.ali.user.mobile.rpc.exception.RpcException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
    /** The text encrypted with the public key (X.509, Base64), RSA/ECB/PKCS1Padding, in Base64. */
    public static String encrypt(String text, String publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // The text is taken as UTF-8 bytes, and the result is Base64 without line breaks so it
            // fits one request field. With PKCS#1 padding, the input may be at most the key's byte
            // length minus 11.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a bad key, too long an input or a missing algorithm, becomes an
            // unchecked RpcException with code 0.
            throw new RpcException("RSA: " + e);
        }
    }
}
