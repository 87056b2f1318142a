/*
 * Describes the member card call, with API name, version 2.0, and ecode and session flags both
 * true by default. Besides these fixed values it carries caller-supplied params, a method name and
 * a cid, each with its own getter and setter. All seven fields are private and reached only
 * through those accessors.
 */
package com.alibaba.wireless.weidian.business.mtop.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UNCardRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.taobao.widgetService.getJsonComponentRequireLogin";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Typed as Object, so any value can be passed as params; nothing in this class checks its
     * shape.
     */
    private Object params;
    /**
     * Both methodName and cid start as null and stay null unless a caller sets them before the
     * request is sent.
     */
    private String methodName = null;
    private String cid = null;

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

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
