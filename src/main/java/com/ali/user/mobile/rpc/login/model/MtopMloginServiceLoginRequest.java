package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A request of the login gateway (login, login by token, token, bind): the API and the login
 * fields that apply; the password is RSA-encrypted.
 */
public class MtopMloginServiceLoginRequest implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION = "1.0";
    /**
     * A primitive that stays false unless set; havanaId likewise goes as 0 when unset.
     */
    public boolean NEED_SESSION;
    public String loginId;
    public String password;
    public String loginType;
    public String checkCode;
    public String checkCodeId;
    public String scene;
    public String token;
    public String h5QueryString;
    public long havanaId;
    public String deviceTokenKey;
    public String accountId;
    public String appName;
    public String ttid;
    public String sdkVersion;
    public String utdid;
    public WSecurityData riskInfo;
    public Map<String, String> ext;

    /**
     * API_NAME has no default, so each operation passes its own name here.
     */
    public MtopMloginServiceLoginRequest(String api) {
        API_NAME = api;
    }
}
