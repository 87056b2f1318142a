package com.alibaba.wireless.net.support.hyperloop;

/**
 * Gets the reply to a hyperloop request.
 */
public interface HyperloopRequestListener {

    void onResponse(HyperloopResponse response);
}
