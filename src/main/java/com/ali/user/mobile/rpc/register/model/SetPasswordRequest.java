/*
 * Body of the setPassword request: the common app and device fields plus the password.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

public class SetPasswordRequest extends MemberRequestBase {
    /** RSA-encrypted. */
    public String password;
}
