/*
 * Stand-in for the mobile RPC client (outside code, not served). There is no RPC gateway besides
 * mtop in this build: no proxy is made, and its callers skip the call.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

public class DefaultRpcClient {
    public DefaultRpcClient(Context context) {
    }

    public <T> T getRpcProxy(Class<T> clazz, RpcParams params) {
        return null;
    }
}
