/*
 * Describes the seller reference data call: its API name, version, and ecode and session flags.
 * Each starts from the value given at declaration and is exposed through its getter and setter.
 */
package com.alibaba.wireless.weidian.business.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetSellerRefDataRequest implements IMTOPDataObject {
    private String API_NAME = "com.alibaba.cloudMarket.getSellerRefData";
    private String VERSION = "1.0";
    /**
     * Both flags start true, matching the other calls in this package that are marked as needing
     * ecode and session.
     */
    private boolean NEED_ECODE=true;
    private boolean NEED_SESSION=true;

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
