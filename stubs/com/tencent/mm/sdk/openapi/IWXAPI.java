/*
 * Stand-in for the WeChat SDK's IWXAPI (other app's SDK, not served).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean sendReq(SendMessageToWX.Req req);
}
