/*
 * Stand-in for the mobile RPC client's RpcParams (outside code, not served).
 */
package com.alipay.android.phone.mrpc.core;

public class RpcParams {
    private String gwUrl;

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }
}
