package com.ali.user.mobile.rpc.h5;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks for the page of an account-centre scene. */
public class MtopAccountCenterUrlRequest implements IMTOPDataObject {
    /**
     * These are instance fields rather than constants, so a caller may change them per request.
     */
    public String API_NAME = "mtop.mloginUrlService.foundH5urls";
    public String VERSION = "1.0";
    public String scene;
    public String appName;
    public String ttid;
}
