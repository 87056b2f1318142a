/*
 * Stand-in for the mtop SDK's IRemoteBaseListener (outside code, not served): the outcome of a
 * RemoteBusiness request.
 */
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);

    void onSuccess(int requestType, MtopResponse response, BaseOutDo output, Object requestContext);

    void onError(int requestType, MtopResponse response, Object requestContext);
}
