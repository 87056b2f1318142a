package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.Map;

/** What a login sends, and what the server asked the next attempt to carry (scene, token). */
public class LoginParam implements Serializable {
    public String loginAccount;
    public String loginPassword;
    public String loginType;
    public String validateTpye;
    public String checkCode;
    public String checkCodeId;
    public String scene;
    public String token;
    public String h5QueryString;
    public String tid;
    public String deviceTokenKey;
    /**
     * havanaId is a primitive and is 0 when unset. alipayHid is boxed and may be null.
     */
    public long havanaId;
    public Long alipayHid;
    public String accountId;
    public boolean isFromAccount;
    public boolean isFromRegister;
    public boolean isFoundPassword;
    public Map<String, String> externParams;
}
