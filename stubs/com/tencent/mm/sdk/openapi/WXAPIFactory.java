/*
 * Stand-in for the WeChat SDK's WXAPIFactory (other app's SDK, not served): its API records each
 * request WeChat is sent in SENT.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
    /** The requests sent to WeChat, oldest first. */
    public static final List<SendMessageToWX.Req> SENT = new CopyOnWriteArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // Nothing reaches WeChat; the real API hands the request to the WeChat app.
                return SENT.add(req);
            }
        };
    }
}
