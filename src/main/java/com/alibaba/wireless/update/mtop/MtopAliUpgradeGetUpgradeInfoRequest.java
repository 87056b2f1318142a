package com.alibaba.wireless.update.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the newest release of the app.
 */
public class MtopAliUpgradeGetUpgradeInfoRequest implements IMTOPDataObject {
    /**
     * The API name and version are fixed, and NEED_ECODE and NEED_SESSION stay false.
     */
    private String API_NAME = "mtop.ali.upgrade.getUpgradeInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
}
