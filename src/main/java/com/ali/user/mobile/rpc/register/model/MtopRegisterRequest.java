/*
 * Registration request under the setPassword API. info carries the encrypted password with the app
 * and device fields, and its answer holds a RegisterResult.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.WSecurityData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRegisterRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.register.setPassword";
    public String VERSION = "1.0";
    public SetPasswordRequest info;
    /** The registration's token. */
    public String sessionId;
    public WSecurityData riskInfo;
}
