/*
 * Stand-in for login4android's LoginAction (outside code, not served): the login outcomes, each
 * broadcast under its name.
 */
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGIN_FAILED, NOTIFY_LOGOUT, BIND_ALIPAY_SUCCESS, BIND_ALIPAY_FAILED,
    NAV_GETURL_SUCCESS
}
