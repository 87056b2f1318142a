/*
 * Stand-in for the any-network library's response (outside code, not served): whether the call
 * went through (HTTP 200 and the API's SUCCESS code) and the body as received.
 */
package com.alibaba.android.anynetwork.core;

public class ANResponse {
    private final boolean networkIsSuccess;
    private final byte[] body;

    public ANResponse(boolean networkIsSuccess, byte[] body) {
        this.networkIsSuccess = networkIsSuccess;
        this.body = body;
    }

    public boolean getNetworkIsSuccess() {
        return networkIsSuccess;
    }

    public byte[] getNetworkResponseByteBody() {
        return body;
    }
}
