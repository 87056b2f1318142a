package com.ali.user.mobile.rpc.h5;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks for the find-password pages of a known account (its user id and device token key). */
public class MtopFoundPasswordRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.mloginUrlService.foundPassword";
    public String VERSION = "1.0";
    /**
     * A primitive long, so it goes as 0 rather than null when no caller sets it.
     */
    public long havanaId;
    public String deviceTokenKey;
    public String appName;
}
