/*
 * Stand-in for the DingTalk share SDK's IDDShareApi (other app's SDK, not served).
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {

    boolean sendReq(SendMessageToDD.Req req);
}
