/*
 * One DO serves two flows: a payment fills orderId, while a password check also fills uuid and
 * tip, and the fields not set stay null. Unlike the other signing requests, its two NEED_ flags
 * start false and are set by the caller for each request.
 */
package com.alibaba.wireless.pay.support.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server to sign a payment (an order) or a password check (with uuid and tip) for the
 * cashier.
 */
public class MtopAlipaySignRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.alipaysign.sign";
    private String VERSION = "1.0";
    /**
     * Both flags default to false, so setNEED_ECODE and setNEED_SESSION must be called before
     * sending when the call needs them.
     */
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;

    private String system;
    private String appVersion;
    private String orderId;
    private String sceneType;
    /**
     * Set only for the password check; a payment leaves uuid and tip null.
     */
    private String uuid;
    private String tip;

    public void setNEED_ECODE(boolean needEcode) {
        NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        NEED_SESSION = needSession;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
