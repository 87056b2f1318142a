package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The result of a login: data is the session (LoginResponseData as JSON); the rest describes the
 * account, or the next step (h5Url, checkCodeUrl, scene and token) when the login is not done.
 */
public class LoginReturnData implements Serializable {
    /**
     * A JSON string that is parsed separately, not a nested object.
     */
    public String data;
    public String ssoToken;
    public DeviceTokenRO deviceToken;
    public String showLoginId;
    public String mobile;
    /**
     * hid is a primitive and reads 0 when absent; alipayHid is boxed, so null means absent.
     */
    public long hid;
    public Long alipayHid;
    public String loginType;
    public String taobaoNick;
    public String email;
    public String alipayCrossed;
    public String accountId;
    public String scene;
    public String token;
    public Map<String, String> extMap;
    public String h5Url;
    public String checkCodeUrl;
    public String checkCodeId;
    public String bindedToken;
}
