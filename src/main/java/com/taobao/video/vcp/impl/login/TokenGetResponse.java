/*
 * Holds the answer to a token request: its data part carries the login token and the key string
 * for encrypting the password.
 */
package com.taobao.video.vcp.impl.login;

public class TokenGetResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String token;
        /** Base64 X.509 RSA public key. */
        private String pubKey;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPubKey() {
            // RSAUtils.encryptByPublicKey takes an RSAPublicKey, so this string must be decoded
            // into a key before use.
            return pubKey;
        }

        public void setPubKey(String pubKey) {
            this.pubKey = pubKey;
        }
    }
}
