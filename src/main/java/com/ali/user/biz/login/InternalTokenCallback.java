/*
 * Receives the result of a token request: a failure code and message, or the SSO token.
 */
package com.ali.user.biz.login;

public interface InternalTokenCallback {
    public void onFail(String code, String msg);
    public void onSucess(String ssoToken);
}
