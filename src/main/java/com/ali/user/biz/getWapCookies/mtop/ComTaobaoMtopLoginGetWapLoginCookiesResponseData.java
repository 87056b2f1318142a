package com.ali.user.biz.getWapCookies.mtop;

/** The session's cookies for the mobile web (Set-Cookie lines). */
public class ComTaobaoMtopLoginGetWapLoginCookiesResponseData {
    /**
     * Each element is one Set-Cookie line.
     */
    public String[] result;
}
