package com.taobao.video.vcp.impl.login;

/**
 * Asks for a new check code.
 */
public class CheckCodeGetRequest {
    private String API_NAME = "mtop.video.vcp.checkcode.get";
    private String VERSION = "1.0";
    /**
     * Needs neither ecode nor session, so it can be sent before sign-in.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
}
