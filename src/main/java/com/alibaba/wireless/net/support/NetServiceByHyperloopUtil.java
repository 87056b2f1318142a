package com.alibaba.wireless.net.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.net.support.hyperloop.HyperloopRequest;
import com.alibaba.wireless.net.support.hyperloop.HyperloopUtil;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * Reads a request DO as the mtop path does (MtopUtil): its API name, and the hyperloop request
 * carrying its action and business parameters.
 */
public class NetServiceByHyperloopUtil {

    public static String parseParamsApiName(Object requestDO) {
        return MtopUtil.convertToMtopRequest(requestDO).getApiName();
    }

    /**
     * Each top-level field of the mtop request's JSON data becomes one request parameter. The
     * action name is null for an API that is not listed in HyperloopConstants.
     */
    public static HyperloopRequest convertToHyperloopRequest(Object requestDO) {
        MtopRequest mtopRequest = MtopUtil.convertToMtopRequest(requestDO);
        HyperloopRequest request = new HyperloopRequest();
        request.setActionName(HyperloopUtil.getActionNameByApiName(mtopRequest.getApiName()));
        for (Map.Entry<String, Object> param : JSON.parseObject(mtopRequest.getData()).entrySet()) {
            request.putRequestParam(param.getKey(), param.getValue());
        }
        return request;
    }
}
