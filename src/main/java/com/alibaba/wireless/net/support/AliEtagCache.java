package com.alibaba.wireless.net.support;

import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Results cached under a request's cache key with the etag the server sent, so a fresh entry or a
 * 304 answer is served from the cache.
 */
public interface AliEtagCache {

    /**
     * Puts the stored etag into the request so the server can answer 304.
     */
    void wrapAliEtagRequest(NetRequest request, String cacheKey);

    /**
     * Whether the stored result may be used without asking the server.
     */
    boolean isNeedReadCache(NetRequest request, String cacheKey);

    /**
     * Whether the server's answer (a 304) is to be served from the stored result.
     */
    boolean isNeedReadCache(MtopResponse response, String cacheKey);

    /**
     * Decides from the response headers whether the result is stored.
     */
    boolean isNeedWriteCache(Map<String, List<String>> responseHeader);

    NetResult getCache(String cacheKey);

    /**
     * Returns whether the result was stored.
     */
    boolean putCache(String cacheKey, NetResult netResult, MtopResponse mtopResponse);
}
