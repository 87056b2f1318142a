/*
 * The private fields describe the call: its API name, version 1.0, and that it needs neither
 * encoding nor a session.
 */
package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks what a share token found on the clipboard stands for.
 */
public class MtopAlibabaChinaActivitySharetokenParseRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.china.activity.sharetoken.parse";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The only value a caller sets; null until setToken.
     */
    private String token = null;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
