package com.ali.user.mobile.account.bind;

/** A request to bind an Alipay account: the business scene and its signed data. */
public class BindParam {
    /**
     * The scene the binding is asked for. signData is the signed data that goes with it.
     */
    public String bizSence;
    public String signData;
}
