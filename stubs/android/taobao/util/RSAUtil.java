/* Stand-in for the old API client's RSA helper (outside code). */
package android.taobao.util;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class RSAUtil {
    /** The key from its Base64 X.509 form; null when it is not one. */
    public static RSAPublicKey generateRSAPublicKey(String key) {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        } catch (Exception e) {
            return null;
        }
    }
}
