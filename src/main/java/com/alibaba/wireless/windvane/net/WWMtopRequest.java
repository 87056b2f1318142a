package com.alibaba.wireless.windvane.net;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether a WangWang user (uid on a site) is signed in.
 */
public class WWMtopRequest implements IMTOPDataObject {
    /**
     * API name and version of the mtop call; uid and site are its parameters.
     */
    private String API_NAME = "mtop.wangwang.user.isUserLogin";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String uid;
    private String site;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
