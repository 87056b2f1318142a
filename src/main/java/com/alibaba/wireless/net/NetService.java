package com.alibaba.wireless.net;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.net.support.ResponseDataParser;

/**
 * Sends a NetRequest (a request DO naming its API) and gives back the NetResult with the response
 * parsed into the request's output class.
 */
public interface NetService extends Service {

    /**
     * Returns only once the answer is in, so do not call it on the main thread.
     */
    NetResult syncConnect(NetRequest request);

    NetResult syncConnect(NetRequest request, ResponseDataParser parser);

    /**
     * @param isNeedWua whether the request carries the device security token
     */
    NetResult syncConnect(NetRequest request, ResponseDataParser parser, boolean isNeedWua);

    /**
     * The listener is called on a pool thread.
     */
    void asynConnect(NetRequest request, NetDataListener dataListener);

    /**
     * As above, with the body parsed by the given parser.
     */
    void asynConnect(NetRequest request, NetDataListener dataListener, ResponseDataParser parser);
}
