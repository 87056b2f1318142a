/*
 * Body of the check-SMS request: the common app and device fields plus the typed code.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

public class MobileCheckSMSRequest extends MemberRequestBase {
    public String checkcode;
}
