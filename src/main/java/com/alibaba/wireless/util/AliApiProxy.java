/*
 * Wraps NetService calls. Each call looks the service up through ServiceManager, wraps the input
 * object and expected output class in a NetRequest, and sends it synchronously or asynchronously.
 */
package com.alibaba.wireless.util;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import java.util.HashMap;

public class AliApiProxy {
    /**
     * Returns null when no NetService is available.
     */
    public NetResult syncApiCall(Object inputDO, Class<?> outputDOClass) {
        NetService api = ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(inputDO, outputDOClass);
        return api != null ? api.syncConnect(netRequest) : null;
    }

    public void asyncApiCall(Object inputDO, Class<?> outputDOClass, NetDataListener listener) {
        asyncApiCall(inputDO, outputDOClass, listener, null);
    }

    /**
     * Without a NetService the request is dropped and the listener is never called. apiParams is
     * attached only when non-null.
     */
    public void asyncApiCall(Object inputDO, Class<?> outputDOClass, NetDataListener listener, HashMap<String, String> apiParams) {
        NetService api = ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(inputDO, outputDOClass);
        if (apiParams != null) {
            netRequest.setApiParams(apiParams);
        }
        if (api != null) {
            api.asynConnect(netRequest, listener);
        }
    }
}
