/*
 * Stand-in for the member gateway's LoginResponseData (outside code, not served): the session a
 * login gives, as the gateway sends it inside LoginReturnData.data.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import java.util.Map;

public class LoginResponseData {
    public String sid;
    public String ecode;
    public String nick;
    public String userId;
    public String headPicLink;
    public String autoLoginToken;
    public String ssoToken;
    public String havanaSsoToken;
    public long havanaSsoTokenExpiredTime;
    public String[] cookies;
    public long expires;
    public long loginTime;
    public Map<String, String> loginServiceExt;
}
