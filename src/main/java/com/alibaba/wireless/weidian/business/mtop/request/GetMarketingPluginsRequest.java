/*
 * Describes the marketing plugin listing call that works without login: its API name, version and
 * the two flags, each with a declared default and a getter and setter.
 */
package com.alibaba.wireless.weidian.business.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetMarketingPluginsRequest implements IMTOPDataObject {
    private String API_NAME = "com.alibaba.cloudMarket.listMarketingPluginWithoutLogin";
    private String VERSION = "1.0";
    /**
     * Both flags are false here, unlike the login-bound requests, so the call is marked as needing
     * neither ecode nor session.
     */
    private boolean NEED_ECODE=false;
    private boolean NEED_SESSION=false;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
}
