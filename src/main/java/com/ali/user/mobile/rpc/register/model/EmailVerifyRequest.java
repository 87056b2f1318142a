/*
 * Body of the validate-email request, which carries only a URL.
 */
package com.ali.user.mobile.rpc.register.model;

public class EmailVerifyRequest {
    public String url;
}
