package com.alibaba.wireless.config.support;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks which of the client's configs (its briefs as a JSON array) changed on the server.
 */
public class ConfigCenterRequest implements IMTOPDataObject {
    /**
     * The API name and version this request calls on the server.
     */
    private String API_NAME = "mtop.alibaba.configService.getConfigs";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public long accessTime;
    /**
     * The client's briefs as a JSON array, one per dataId listened to.
     */
    public String client_config_brief;
}
