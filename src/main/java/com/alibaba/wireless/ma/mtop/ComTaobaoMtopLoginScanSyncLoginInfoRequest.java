package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Confirms (state 1) or refuses (state 0) the web login of a token with this app's account.
 */
public class ComTaobaoMtopLoginScanSyncLoginInfoRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mtop.login.scan.syncLoginInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * The token from the discern answer.
     */
    private String token = null;
    /**
     * Left at 0, the request refuses the login.
     */
    private int state = 0;

    public void setToken(String token) {
        this.token = token;
    }

    public void setState(int state) {
        this.state = state;
    }
}
