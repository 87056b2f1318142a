package com.taobao.android.sso.v2.model;

/** Asks for an SSO token for the session's account. */
public class ApplySsoTokenRequest {
}
