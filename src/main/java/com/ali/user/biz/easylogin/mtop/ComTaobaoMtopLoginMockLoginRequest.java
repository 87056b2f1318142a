/*
 * Describes the mock-login call for the mtop SDK: the API name, version and two request flags,
 * plus a small payload of device key, nickname, apdid and umid token. Every field is private and
 * read or written only through its getter and setter.
 */
package com.ali.user.biz.easylogin.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginMockLoginRequest implements IMTOPDataObject{

    private String API_NAME = "com.taobao.mtop.login.mockLogin";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    /**
     * Unlike the cookie and auto-login requests, this one has its session flag set to false by
     * default.
     */
    private boolean NEED_SESSION = false;

    /**
     * 设备唯一ID
     */
    private String deviceKey = null;

    /**
     * 用户昵称
     */
    private String nick = null;

    /**
     * 设备标识
     */
    private String apdid = null;

    /**
     * The setters let the defaults above be replaced before the request object is built into an
     * mtop call.
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getApdid() {
        return apdid;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    /**
     * @return the umidToken
     */
    public String getUmidToken() {
        return umidToken;
    }

    /**
     * @param umidToken the umidToken to set
     */
    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    /**
     * Declaring this below the accessors is fine, because Java field order does not affect access
     * from methods.
     */
    private String umidToken = null;

}
