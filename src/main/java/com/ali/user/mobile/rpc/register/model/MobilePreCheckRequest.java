/*
 * Body of the check-mobile and send-SMS requests: number, country code and image check code.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

public class MobilePreCheckRequest extends MemberRequestBase {
    public String countryCode;
    public String mobileNum;
    public String imageCheckcode;
}
