/*
 * Carries the parameters of a login call. The setters fill its fields one by one; nothing here
 * reads or checks them, so unset fields stay null.
 */
package com.taobao.video.vcp.impl.login;

/**
 * Signs in with the token, the encrypted password and, when asked for, the check code.
 */
public class UserLoginRequest {
    private String API_NAME = "mtop.video.vcp.user.login";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String token;
    private String appKey;
    private String username;
    private String password;
    /**
     * The check code and its id belong together; the id names the code whose image the user
     * answered, as given by a check code or login response.
     */
    private String checkCode;
    private String checkCodeId;
    private String topToken;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * By the class comment, this holds the password already encrypted with the token's public key.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public void setTopToken(String topToken) {
        this.topToken = topToken;
    }
}
