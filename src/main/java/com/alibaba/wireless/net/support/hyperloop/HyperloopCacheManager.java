package com.alibaba.wireless.net.support.hyperloop;

import com.alibaba.wireless.cache.CacheManager;

import java.io.Serializable;

/**
 * Hyperloop's values kept across starts (evopack class schemas, each action's schema MD5), in the
 * app's persisted cache under the environment's prefix.
 */
public class HyperloopCacheManager {

    /**
     * The prefix is read on every call, so after dailyInit, keys stored earlier are no longer
     * found.
     */
    public static Object getPersistedCache(String key) {
        return CacheManager.getPersisted(HyperloopConstants.cachePrefix + key);
    }

    public static boolean putPersistedCache(String key, Serializable value) {
        return CacheManager.putPersisted(HyperloopConstants.cachePrefix + key, value);
    }
}
