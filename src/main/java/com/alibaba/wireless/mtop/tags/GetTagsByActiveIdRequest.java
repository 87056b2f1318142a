/*
 * Request data object for looking up tags by an activeId, laid out like AddMediaRequest but with
 * ecode and session both off by default; its one parameter, activeId, is read and written through
 * plain accessors.
 */
package com.alibaba.wireless.mtop.tags;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetTagsByActiveIdRequest implements IMTOPDataObject {
    //API名字
    private String API_NAME = "mtop.ali.media.getTagsByActiveId";
    //API版本
    private String VERSION = "1.0";
    //需要传递ecode的话此处为true
    private boolean NEED_ECODE = false;
    //需要传递sesion的话此处需要为true
    private boolean NEED_SESSION = false;

    /**
     * Primitive long, so a request whose activeId was never set reads back 0 rather than null.
     */
    private long activeId = 0;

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

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }
}
