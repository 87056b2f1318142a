package com.taobao.video.vcp.impl.login;

/**
 * Asks for a login token and the public key that encrypts the password.
 */
public class TokenGetRequest {
    private String API_NAME = "mtop.video.vcp.token.get";
    private String VERSION = "1.0";
    /**
     * Needs neither ecode nor session: the token comes before sign-in.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
