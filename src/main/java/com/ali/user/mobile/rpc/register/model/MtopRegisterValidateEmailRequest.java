/*
 * Registration request under the validateEmail API. It carries only the URL in info, with no
 * sessionId and no risk data.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRegisterValidateEmailRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.register.validateEmail";
    public String VERSION = "1.0";
    public EmailVerifyRequest info;
}
