/*
 * Stand-in for the mtop SDK's RemoteBusiness (outside code, not served): sends a request DO
 * through the mtop client (the gateway of PROTOCOL.md) and tells the listener: success, a
 * system error (network, ANDROID_SYS_* and FAIL_SYS_* codes) or a business error.
 */
package com.taobao.tao.remotebusiness;

import com.alibaba.wireless.net.support.MtopUtil;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness {
    private final MtopRequest request;
    private final String ttid;
    private IRemoteBaseListener listener;

    private RemoteBusiness(MtopRequest request, String ttid) {
        this.request = request;
        this.ttid = ttid;
    }

    public static RemoteBusiness build(IMTOPDataObject request, String ttid) {
        return new RemoteBusiness(MtopUtil.convertToMtopRequest(request), ttid);
    }

    public RemoteBusiness registeListener(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    public void startRequest() {
        Mtop.instance(null).build(request, ttid).addListener((MtopCallback.MtopFinishListener) (event, context) -> {
            MtopResponse r = event.getMtopResponse();
            if (listener == null) {
                return;
            }
            String code = r.getRetCode() == null ? "" : r.getRetCode();
            if (r.isApiSuccess()) {
                listener.onSuccess(0, r, null, null);
            } else if (r.isNetworkError() || code.startsWith("ANDROID_SYS") || code.startsWith("FAIL_SYS")) {
                listener.onSystemError(0, r, null);
            } else {
                listener.onError(0, r, null);
            }
        }).asyncRequest();
    }
}
