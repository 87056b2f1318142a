/*
 * Keeps Mtop results in a deletable cache, each under its request cache key. An entry holds the
 * result, the server's mtop-ali-etag value and a creation time. Before a request,
 * wrapAliEtagRequest attaches the stored etag and isNeedReadCache(request) decides whether the
 * stored result can be served without network. After a response, isNeedReadCache(response) maps a
 * 304 onto the stored result, and isNeedWriteCache with putCache stores new responses that carry
 * the etag header. Each getCache hit also rewrites the entry in the background with code 304 and a
 * new timestamp. The cache itself is fetched from CacheService on first use.
 */
package com.alibaba.wireless.net.support.etag;

import android.text.TextUtils;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.support.AliEtagCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 基于mtop的轻量级Etag Cache策略
 */
public class AliEtagCacheSupport implements AliEtagCache {
	private static final String TAG = "AliEtagCacheSupport";
	private static final String ALI_ETAG_RESPONSE = "mtop-ali-etag";
	/**
	 * The shared instance that the net service's init picks up.
	 */
	private static AliEtagCacheSupport instance = new AliEtagCacheSupport();
	private DeletableCache cache = null;

	public static AliEtagCacheSupport instance() {
		return instance;
	}

	/**
	 * Looked up through ServiceManager on the first call and kept, so later calls reuse the same
	 * cache.
	 */
	public DeletableCache getCache() {
		if (this.cache != null) {
			return this.cache;
		}
		CacheService cacheService = ServiceManager.get(CacheService.class);
		this.cache = cacheService.getDeletableCache();
		return cache;
	}

	private AliEtag getAliEtag(String cacheKey) {
		AliEtag aliEtag = null;
		try {
			// Any failure to read the stored object or cast it to AliEtag counts as no entry.
			aliEtag = (AliEtag) getCache().getCache(cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
			aliEtag = null;
		}

		return aliEtag;
	}

	@Override
	public void wrapAliEtagRequest(NetRequest request, String cacheKey) {
		if (request.getRequestDO() instanceof AliEtagRequest) {
			AliEtag aliEtag = this.getAliEtag(cacheKey);
			if (aliEtag != null) {
				AliEtagRequest etagRequest = (AliEtagRequest) request.getRequestDO();
				// Only request data implementing AliEtagRequest gets the etag. Other requests go
				// out unchanged.
				etagRequest.setAliETag(aliEtag.etag);
			}
		}
	}

	@Override
	public boolean isNeedReadCache(NetRequest request, String cacheKey) {
		boolean isNeedReadCache = false;
		if (request == null) {
			return isNeedReadCache;
		}
		AliEtag aliEtag = this.getAliEtag(cacheKey);
		if (aliEtag != null) {

			// Cache-first requests return true as soon as an entry exists, even if it holds no
			// result. getCache then returns null and callers go to the network.
			if (request.isUseCacheBeforeNetRequest()) {
				return true;
			}
			String strCacheTime = request.getEtagCacheTime();
			if (TextUtils.isEmpty(strCacheTime)) {
				return isNeedReadCache;
			}
			long cacheTime = 0;
			try {
				// Unparseable text leaves cacheTime at 0, so the check below fails for any normal
				// interval. Example: with "60000" and an entry made 30000 ms ago, 30000 < 60000
				// gives a hit; after 90000 ms it does not.
				cacheTime = Long.parseLong(strCacheTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			long requestInterval = System.currentTimeMillis() - aliEtag.createTime;
			if (Global.isDebug()) {
				Log.d(TAG, "Request interval = " + requestInterval);
			}
			if ((aliEtag.netResult != null) && (requestInterval < cacheTime)) {
				isNeedReadCache = true;
				if (Global.isDebug()) {
					Log.d(TAG, "hit cache no access network");
				}
			}
		}
		return isNeedReadCache;
	}

	@Override
	public boolean isNeedReadCache(MtopResponse response, String cacheKey) {
		boolean isNeedReadCache = false;
		AliEtag aliEtag = this.getAliEtag(cacheKey);
		// Only a 304 that has a stored result counts. A 304 without one is just logged in debug
		// builds.
		if ((aliEtag != null) && (aliEtag.netResult != null) && (response.getResponseCode() == 304)) {
			isNeedReadCache = true;
			if (Global.isDebug()) {
				Log.d(TAG, "hit cache access network 304, apiName=" + response.getApi() + ";apiVersion=" + response.getV());
			}
		} else {
			if (response.getResponseCode() == 304 && Global.isDebug()) {
				Log.w(TAG, "首页白屏miss cache access network 304, apiName=" + response.getApi() + ";apiVersion=" + response.getV());
			}
		}

		return isNeedReadCache;
	}

	@Override
	public boolean isNeedWriteCache(Map<String, List<String>> responseHeader) {
		boolean isEtagExist = false;
		if (responseHeader != null) {
			String etag = HeaderHandlerUtil.getSingleHeaderFieldByKey(responseHeader, ALI_ETAG_RESPONSE);
			// Only the header's presence matters; any value, even empty, makes the response
			// storable.
			isEtagExist = etag != null;
			if (isEtagExist && Global.isDebug()) {
				Log.d(TAG, "update cache access network 200");
			}
		}

		return isEtagExist;
	}

	@Override
	public NetResult getCache(final String cacheKey) {
		AliEtag aliEtag = this.getAliEtag(cacheKey);
		if (aliEtag != null && aliEtag.netResult != null) {
			// Each hit restarts the freshness window checked in isNeedReadCache. With a 60000 ms
			// cache time, hits every 30000 ms keep serving the cache.
			final long createTime = System.currentTimeMillis();
			AliThreadPool.runInBackground(new Runnable() {

				@Override
				public void run() {
					// re-read the stored entry and refresh its timestamp
					AliEtag storedEtag = getAliEtag(cacheKey);
					storedEtag.netResult.setResponseCode(304);
					storedEtag.createTime = createTime;
					getCache().putCache(cacheKey, storedEtag);
				}
			});
		}

		// Returns the entry's result as read, or null when there is no entry or it holds no
		// result.
		return (aliEtag == null) ? null : aliEtag.netResult;
	}

	@Override
	public boolean putCache(String cacheKey, NetResult netResult, MtopResponse mtopResponse) {
		AliEtag aliEtag = new AliEtag();
		aliEtag.createTime = System.currentTimeMillis();
		aliEtag.netResult = netResult;
		// Callers store only after isNeedWriteCache found this header, so the etag saved here is
		// the one sent on later requests.
		aliEtag.etag = HeaderHandlerUtil.getSingleHeaderFieldByKey(mtopResponse.getHeaderFields(), ALI_ETAG_RESPONSE);

		return getCache().putCache(cacheKey, aliEtag);
	}

	/**
	 * Copies the header map, giving each key its own new ArrayList, so changing the copy's lists
	 * leaves the original lists alone.
	 */
	private Map<String, List<String>> createNewMapAndList(Map<String, List<String>> oldHeaderFields) {
		Map<String, List<String>> headerFields = new HashMap<String, List<String>>();
		Iterator<String> keyIterator = oldHeaderFields.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			List<String> list = new ArrayList<String>();
			List<String> value = oldHeaderFields.get(key);
			list.addAll(value);
			headerFields.put(key, list);
		}
		return headerFields;
	}
}
