package com.alibaba.wireless.windvane.net;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An mtop request a page names itself: API, version, and the business parameters as entries.
 */
public class WingRequestDO extends HashMap<String, String> implements IMTOPDataObject {
    /**
     * These are kept out of the map's entries, which hold only the business parameters.
     */
    private String API_NAME;
    private String VERSION;
    private boolean NEED_ECODE;

    public void setAPI_NAME(String api) {
        API_NAME = api;
    }

    public void setVERSION(String version) {
        VERSION = version;
    }

    /**
     * A null Boolean counts as false.
     */
    public void setNEED_ECODE(Boolean needEcode) {
        NEED_ECODE = needEcode != null && needEcode;
    }
}
