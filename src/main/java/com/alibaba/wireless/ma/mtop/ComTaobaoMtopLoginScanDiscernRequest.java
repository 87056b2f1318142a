package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the server that a web login code was scanned; the answer is the login's token.
 */
public class ComTaobaoMtopLoginScanDiscernRequest implements IMTOPDataObject {
    /**
     * The MTOP request is read from these fields by name, so renaming them changes the call.
     */
    private String API_NAME = "com.taobao.mtop.login.scan.discern";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /** The scanned text. */
    private String code = null;
    private int type = 0;

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }
}
