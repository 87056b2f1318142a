/*
 * Stand-in for the DingTalk share SDK's DDShareApiFactory (other app's SDK, not served): its API
 * records each request DingTalk is sent in SENT.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DDShareApiFactory {
    /** The requests sent to DingTalk, oldest first. */
    public static final List<SendMessageToDD.Req> SENT = new CopyOnWriteArrayList<SendMessageToDD.Req>();

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                return SENT.add(req);
            }
        };
    }
}
