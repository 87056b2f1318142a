package com.alibaba.wireless.mtop.authcheck;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the logged-in user may take part in an activity (the params name it, e.g.
 * activeId and activeName).
 */
public class AuthCheckRequest implements IMTOPDataObject {
    /**
     * Same keys as the entries of mtop_api.json read by MtopApiManager.
     */
    private String API_NAME = "mtop.ali.media.authCheck";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * The session is needed because the check is about the logged-in user.
     */
    private boolean NEED_SESSION = true;

    private Map<String, Object> param;

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }
}
