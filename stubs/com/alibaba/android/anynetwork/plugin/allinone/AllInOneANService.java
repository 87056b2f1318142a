/*
 * Stand-in for the any-network library's all-in-one service (outside code, not served): sends an
 * mtop call through the mtop client stand-in, so it reaches the gateway of PROTOCOL.md.
 */
package com.alibaba.android.anynetwork.plugin.allinone;

import android.content.Context;

import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.fastjson.JSON;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class AllInOneANService {
    private final Context context;

    public AllInOneANService(Context context) {
        this.context = context;
    }

    /** Blocks until the gateway answers; call it off the main thread. */
    public ANResponse syncMtopRequest(String api, String version, Map<String, String> params, String ttid) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(JSON.toJSONString(params));
        MtopResponse response = Mtop.instance(context).build(request, ttid).syncRequest();
        return new ANResponse(response.getResponseCode() == 200 && response.isApiSuccess(), response.getBytedata());
    }
}
