package com.alibaba.wireless.update.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the installed version takes part in a gray release, and how.
 */
public class AppGrayUpdateInfoRequest implements IMTOPDataObject {
    /**
     * The SDK reads the four upper-case fields by name. The other fields go out as the API's
     * parameters under their own names.
     */
    private String API_NAME = "mtop.ali.upgrade.getAppGrayUpdateInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String versionName;
    private String city;
    private String userId;

    /**
     * There are no setters, so every parameter is fixed here.
     */
    public AppGrayUpdateInfoRequest(String versionName, String city, String userId) {
        this.versionName = versionName;
        this.city = city;
        this.userId = userId;
    }
}
