package com.ali.user.biz.autologin.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data object for the autoLogin MTOP call. API_NAME and VERSION name the call; the other public
 * fields are the request parameters.
 */
public class ComTaobaoMtopLoginAutoLoginRequest implements IMTOPDataObject{
    public String API_NAME = "com.taobao.mtop.login.autoLogin";
    
    public String VERSION = "1.0";
    
    public boolean NEED_ECODE = false;
    
    /**
     * NEED_SESSION is true here, while the mock-login request keeps it false.
     */
    public boolean NEED_SESSION = true;
    
    
    
    
    public long t; 
    public boolean needCookie = false;
    public String deviceKey = null;
    public String apdid = null;
    public String umidToken = null;
    /**
     * userId 0 and the null strings are defaults until a caller sets them. t has no initializer,
     * so it also starts at 0.
     */
    public long userId = 0;
    public String autoLoginToken = null;
    public String apiReferer;
    /**
     * needCookie and needHavanaSsoToken both stay false unless a caller sets them.
     */
    public boolean needHavanaSsoToken = false;
    public String appVersion = null;
    public String deviceTokenSign = null;
    public String deviceTokenKey = null;
    public String sdkVersion;
    

    /**
     * @return the aPI_NAME
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * @param aPI_NAME the aPI_NAME to set
     */
    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    /**
     * @return the vERSION
     */
    public String getVERSION() {
        return VERSION;
    }

    /**
     * @param vERSION the vERSION to set
     */
    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    /**
     * @return the nEED_ECODE
     */
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    /**
     * @param nEED_ECODE the nEED_ECODE to set
     */
    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    /**
     * @return the nEED_SESSION
     */
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * @param nEED_SESSION the nEED_SESSION to set
     */
    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }
}
