/*
 * Request DO that trades the open id an authorisation gave for the payment account id; it is
 * filled through its setters and sent.
 */
package com.alibaba.wireless.pay.support.auth.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks which payment account an authorisation's open id stands for.
 */
public class AlipaySignServiceGetAlipayUserIdRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.alipaysign.getAlipayUserId";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String sceneType;
    /**
     * The open id from the authorisation result; sceneType beside it names the scene, as in the
     * other signing requests.
     */
    private String alipayOpenId;

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setAlipayOpenId(String alipayOpenId) {
        this.alipayOpenId = alipayOpenId;
    }
}
