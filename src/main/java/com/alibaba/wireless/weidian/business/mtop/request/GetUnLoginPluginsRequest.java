/*
 * Describes the call that lists business plugins and banners without login: API name, version,
 * both flags and a client version. It mirrors the logged-in listing request except that the ecode
 * and session flags default to false.
 */
package com.alibaba.wireless.weidian.business.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetUnLoginPluginsRequest implements IMTOPDataObject {
    private String API_NAME = "com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * Defaults to 1.0.0; setClientVersion is the only accessor, so nothing in this class reads it
     * back.
     */
    private String clientVersion = "1.0.0";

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

    public void setClientVersion(String version) {
        this.clientVersion = version;
    }
}
