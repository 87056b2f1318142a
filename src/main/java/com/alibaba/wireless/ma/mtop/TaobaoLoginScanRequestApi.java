/*
 * Each call builds its request object, fills the fields it takes, and sends it asynchronously
 * through a new AliApiProxy together with the response class the answer is parsed into.
 */
package com.alibaba.wireless.ma.mtop;

import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.util.AliApiProxy;

/**
 * The scan-to-log-in calls: a scanned web login code gives a token, then the user confirms or
 * refuses that login.
 */
public class TaobaoLoginScanRequestApi {

    /**
     * The listener receives a ComTaobaoMtopLoginScanDiscernResponse whose data holds the token.
     */
    public static void requestDiscern(String code, int type, NetDataListener listener) {
        ComTaobaoMtopLoginScanDiscernRequest request = new ComTaobaoMtopLoginScanDiscernRequest();
        request.setCode(code);
        request.setType(type);
        new AliApiProxy().asyncApiCall(request, ComTaobaoMtopLoginScanDiscernResponse.class, listener);
    }

    /**
     * The token comes from the discern response.
     */
    public static void requestSyncLoginInfo(String token, int state, NetDataListener listener) {
        ComTaobaoMtopLoginScanSyncLoginInfoRequest request = new ComTaobaoMtopLoginScanSyncLoginInfoRequest();
        request.setToken(token);
        request.setState(state);
        new AliApiProxy().asyncApiCall(request, ComTaobaoMtopLoginScanSyncLoginInfoResponse.class, listener);
    }
}
