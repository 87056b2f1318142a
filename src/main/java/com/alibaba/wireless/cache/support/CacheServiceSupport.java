package com.alibaba.wireless.cache.support;

import android.content.Context;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.core.ServiceConfig;
import com.taobao.cache.Cache;
import com.taobao.cache.ChocolateCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The cache service: a deletable cache of serialized objects kept in the chocolate cache
 * (com.taobao.cache), whose size the settings screen shows and whose clean empties it.
 */
public class CacheServiceSupport implements CacheService, DeletableCache {

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        // Lets the chocolate cache be used from more than one of the app's processes.
        Cache.supportMultiProcess(context);
    }

    @Override
    public DeletableCache getDeletableCache() {
        // The service is its own deletable cache, so both share one store.
        return this;
    }

    /**
     * Null when the key is absent or its bytes no longer read back as an object.
     */
    @Override
    public Object getCache(String key) {
        ChocolateCache.CacheObject entry = Cache.read(key);
        if (entry == null || entry.mData == null) {
            return null;
        }
        try {
            // Every read deserializes a fresh copy, so changing the returned object leaves the
            // cache as it was.
            return new ObjectInputStream(new ByteArrayInputStream(entry.mData)).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only serializable values are kept; null removes the key.
     */
    @Override
    public boolean putCache(String key, Object value) {
        if (value == null) {
            // Removes from INHABITANTS_CACHE, the same store putCache writes to.
            return Cache.remove(key, Cache.INHABITANTS_CACHE);
        }
        if (!(value instanceof Serializable)) {
            return false;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffer. Taking the bytes before it could give an
            // incomplete array.
            out.close();
            return Cache.write(key, bytes.toByteArray(), Cache.INHABITANTS_CACHE);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getCacheSize() {
        return Cache.getCacheSize();
    }

    @Override
    public boolean clean() {
        return Cache.clear();
    }

    /**
     * Nothing to set up lazily, pause, stop or release; the cache lives in com.taobao.cache.
     */
    @Override
    public void lazyInit() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destory() {
    }
}
