package com.alibaba.wireless.util.timestamp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for its current time.
 */
public class MtopTimestampRequest implements IMTOPDataObject {
    /**
     * Server time needs no login, so neither session nor ecode is asked for.
     */
    private String API_NAME = "mtop.common.getTimestamp";
    private String VERSION = "*";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
}
