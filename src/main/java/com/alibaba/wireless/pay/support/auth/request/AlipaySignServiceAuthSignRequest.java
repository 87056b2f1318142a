/*
 * Request DO for signing an account authorisation: API_NAME, VERSION and the two NEED_ flags
 * describe the call, the other fields are its parameters. It has setters only, since it is filled
 * and sent, never read back.
 */
package com.alibaba.wireless.pay.support.auth.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server to sign an account authorisation for the cashier.
 */
public class AlipaySignServiceAuthSignRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.alipaysign.authSign";
    private String VERSION = "1.0";
    /**
     * Both flags are true, so the call needs the signed-in session.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * system and appVersion describe the client; targetId and sceneType describe the authorisation
     * to sign.
     */
    private String system;
    private String appVersion;
    private String targetId;
    private String sceneType;

    public void setSystem(String system) {
        this.system = system;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
