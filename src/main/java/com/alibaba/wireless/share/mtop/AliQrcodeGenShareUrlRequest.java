package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the short share URL of a link; params is JSON {"newurl": link}.
 */
public class AliQrcodeGenShareUrlRequest implements IMTOPDataObject {
    /**
     * The mtop SDK reads these four fields by name; no code here reads them.
     */
    private String API_NAME = "ali.qrcode.genShareUrl";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * Sent without the user's login session.
     */
    private boolean NEED_SESSION = false;
    private String params = null;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
