/*
 * Sends network requests through the Mtop SDK and wraps each call in an ETag-based response cache.
 * init sets the Mtop environment and transport from service config and picks the shared cache, and
 * doLazyInit registers the login session. A synchronous call checks the cache, builds and sends
 * the Mtop request, turns a 304 into the stored result, and otherwise parses the body and stores
 * it when the response carries the etag header. An asynchronous call runs the same flow on a pool
 * thread, and MtopFinishListenerProxy finishes it when Mtop responds. Cache keys include the
 * current login session id, so entries are kept apart per session.
 */
package com.alibaba.wireless.net.support;

import android.content.Context;

import anetwork.channel.config.NetworkConfigCenter;

import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.etag.AliEtagCacheSupport;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;
import com.alibaba.wireless.util.LoginUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

import mtopsdk.common.util.SdkSetting;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.MtopSDK;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Mtop SDK net service.
 */
public class NetServiceSupportByMtopSDK extends LazyInitService implements NetService {
	private static final String TAG = "NetSeviceSupportByTaoSDK";
	public static final String HAS_PROCESSED_LOCAL = "hasProcessedLocal";
	private Context context;
	/**
	 * init overwrites this default with whatever the config returns for "ttid".
	 */
	private String ttid = "stan@alibaba_android_1.0";
	private AliEtagCache aliEtagCache;

	@Override
	public void init(Context context, ServiceConfig serviceConfig) {
		this.context = context;
		this.ttid = serviceConfig.get("ttid");
		aliEtagCache = AliEtagCacheSupport.instance();
		MtopSetting.setAppKeyIndex(0, 1);
		String env = serviceConfig.get("env_mode");
		// Any env_mode other than test, sandbox or prepare falls through to online, including a
		// missing one. Only the online branch also switches the SDK to release and turns Mtop
		// logging off.
		if (EnvEnum.TEST.getEnvMode().equals(env)) {
			Mtop.instance(context, this.ttid).switchEnvMode(EnvModeEnum.TEST);
		} else if (EnvEnum.TEST_SANDBOX.getEnvMode().equals(env)) {
			Mtop.instance(context, this.ttid).switchEnvMode(EnvModeEnum.TEST_SANDBOX);
		} else if (EnvEnum.PREPARE.getEnvMode().equals(env)) {
			Mtop.instance(context, this.ttid).switchEnvMode(EnvModeEnum.PREPARE);
		} else {
			Mtop.instance(context, this.ttid).switchEnvMode(EnvModeEnum.ONLINE);
			SdkSetting.setEnv(SdkSetting.ENV.release);
			MtopSDK.setLogSwitch(false);
		}

		String mtopSpdySwitcherStr = serviceConfig.get("mtopSpdySwitcher");
		// parseBoolean gives false for null or any text other than "true", ignoring case. So SPDY
		// and SSL are turned off unless the config says exactly true.
		boolean mtopSpdySwitcher = Boolean.parseBoolean(mtopSpdySwitcherStr);
		if (!mtopSpdySwitcher) {
			NetworkConfigCenter.setSpdyEnabled(false);
			NetworkConfigCenter.setSSLEnabled(false);
		}
	}

	@Override
	public void doLazyInit() {

		// If init was skipped or left the field null, a new AliEtagCacheSupport is made here
		// instead of the shared instance.
		if (aliEtagCache == null) {
			aliEtagCache = new AliEtagCacheSupport();
		}

		// Registers the current session's sid and user id with Mtop. The same sid also feeds every
		// cache key built in the connect methods.
		Mtop.instance(context).registerSessionInfo(LoginUtil.getLoginInfo().getSid(), LoginUtil.getLoginInfo().getUserId());
	}

	@Override
	public NetResult syncConnect(final NetRequest request) {
		return syncConnect(request, ResponseDataParserSupport.instance());
	}

	@Override
	public void asynConnect(final NetRequest request, final NetDataListener dataListener) {
		asynConnect(request, dataListener, ResponseDataParserSupport.instance());
	}

	@Override
	public NetResult syncConnect(final NetRequest request, final ResponseDataParser parser) {
		return syncConnect(request, parser, false);
	}

	@Override
	public NetResult syncConnect(final NetRequest request, final ResponseDataParser parser, boolean isNeedWua) {
		DeviceIDManager.getInstance().getDeviceID(null);
		// The key joins the request with the current sid, so logging in as someone else reads and
		// writes separate entries.
		String cacheKey = request.getCacheKey(LoginUtil.getLoginInfo().getSid());
		// Must run before the read check and the send, so a stored etag is already attached to the
		// outgoing request data.
		aliEtagCache.wrapAliEtagRequest(request, cacheKey);
		NetResult netResult = null;
		// A hit here is either an entry still inside its etag cache time or a request that asks
		// for cache first. Either way the result returns with no network call.
		if (aliEtagCache.isNeedReadCache(request, cacheKey)) {
			netResult = aliEtagCache.getCache(cacheKey);
			if (netResult != null) {
				return netResult;
			}
		}
		MtopRequest requestObj = MtopUtil.convertToMtopRequest(request.getRequestDO());
		MtopBuilder builder = Mtop.instance(context).build(requestObj, ttid);
		if (request.isMethodPost()) {
			builder.reqMethod(MethodEnum.POST);
		} else {
			builder.reqMethod(MethodEnum.GET);
		}
		if (isNeedWua) {
			builder.useWua();
		}
		MtopResponse mtopResponse = builder.syncRequest();
		// A 304 with a stored result gives back that result marked 304. If nothing is stored, the
		// 304 response itself falls through and is parsed.
		if (mtopResponse != null && aliEtagCache.isNeedReadCache(mtopResponse, cacheKey)) {
			netResult = aliEtagCache.getCache(cacheKey);
			if (netResult != null) {
				netResult.setResponseCode(304);
				return netResult;
			}
		}
		// A null response yields an empty NetResult, which is still returned.
		netResult = this.toNetworkResult(request, mtopResponse, parser);
		if (mtopResponse != null) {
			// Only API-successful responses that carry the mtop-ali-etag header are stored.
			if (mtopResponse.isApiSuccess() && aliEtagCache.isNeedWriteCache(mtopResponse.getHeaderFields())) {
				aliEtagCache.putCache(cacheKey, netResult, mtopResponse);
			}
		}
		return netResult;
	}

	@Override
	public void asynConnect(final NetRequest request, final NetDataListener dataListener, final ResponseDataParser parser) {
		AliThreadPool.runNow(new Runnable() {
			@Override
			public void run() {
				asynConnectInThread(request, dataListener, parser);
			}
		});

	}

	/**
	 * With a null listener, this logs and returns before any cache or network work. Unlike the
	 * sync path, this path never turns on wua.
	 */
	public void asynConnectInThread(final NetRequest request, final NetDataListener dataListener, final ResponseDataParser parser) {
		DeviceIDManager.getInstance().getDeviceID(null);

		if (dataListener == null) {
			Log.e(TAG, "dataListener is null");
			return;
		}

		String cacheKey = request.getCacheKey(LoginUtil.getLoginInfo().getSid());
		aliEtagCache.wrapAliEtagRequest(request, cacheKey);
		if (aliEtagCache.isNeedReadCache(request, cacheKey)) {
			final NetResult cacheNetResult = aliEtagCache.getCache(cacheKey);
			if (cacheNetResult != null) {
				// This marker lets onFinished drop a later 304, so the listener does not get the
				// cached result twice.
				request.getApiParams().put(HAS_PROCESSED_LOCAL, Boolean.TRUE.toString());
				AliThreadPool.runNow(new Runnable() {
					@Override
					public void run() {
						dataListener.onDataArrive(cacheNetResult);
					}
				});

				// If the request wants cache before network, the request still goes out after the
				// cached delivery. The listener can then get two results: the cached one, then the
				// network one.
				if (!request.isUseCacheBeforeNetRequest()) {
					return;
				}
			}
		}
		MtopFinishListenerProxy finishListener = new MtopFinishListenerProxy(request, dataListener, parser, cacheKey);
		MtopRequest requestObj = MtopUtil.convertToMtopRequest(request.getRequestDO());
		MtopBuilder builder = Mtop.instance(context).build(requestObj, ttid);
		if (request.isMethodPost()) {
			builder.reqMethod(MethodEnum.POST);
		} else {
			builder.reqMethod(MethodEnum.GET);
		}
		builder.addListener(finishListener).asyncRequest();

	}

	/**
	 * Keeps the request, listener, parser and the cache key computed before sending. Completion
	 * then reads and writes the same cache entry the request was wrapped with.
	 */
	public class MtopFinishListenerProxy implements MtopCallback.MtopFinishListener {
		private NetRequest request;

		private NetDataListener dataListener;
		private ResponseDataParser parser;
		private String cacheKey;

		public MtopFinishListenerProxy(NetRequest request, NetDataListener dataListener, ResponseDataParser parser, String cacheKey) {
			this.request = request;
			this.dataListener = dataListener;
			this.parser = parser;
			this.cacheKey = cacheKey;
		}

		@Override
		public void onFinished(MtopFinishEvent event, Object context) {
			MtopResponse motpResponse = event.getMtopResponse();
			// If the cached result was already delivered, a 304 adds nothing, so it is dropped
			// with no callback.
			if (motpResponse != null && motpResponse.getResponseCode() == 304 && request.getApiParams().get(HAS_PROCESSED_LOCAL) != null) {
				return;
			}

			// Same 304 handling as the sync path. The stored result is marked 304 and posted to
			// the listener.
			if (motpResponse != null && aliEtagCache.isNeedReadCache(motpResponse, cacheKey)) {
				final NetResult netResult = aliEtagCache.getCache(cacheKey);
				if (netResult != null) {
					AliThreadPool.runNow(new Runnable() {
						@Override
						public void run() {
							netResult.setResponseCode(304);
							dataListener.onDataArrive(netResult);
						}
					});
					return;
				}
			}

			// Reached when the response is null, not a 304, or a 304 with no stored entry. A null
			// response gives an empty result.
			final NetResult netResult = toNetworkResult(request, motpResponse, parser);

			if (motpResponse != null) {
				if (motpResponse.isApiSuccess() && aliEtagCache.isNeedWriteCache(motpResponse.getHeaderFields())) {
					aliEtagCache.putCache(cacheKey, netResult, motpResponse);
				}
			}

			// Each delivery in this class goes through AliThreadPool.runNow instead of calling the
			// listener directly from the Mtop callback.
			AliThreadPool.runNow(new Runnable() {
				@Override
				public void run() {
					dataListener.onDataArrive(netResult);
				}
			});

		}
	}

	/**
	 * The parser runs only on a non-null, non-empty body; otherwise data stays unset. Error code
	 * and message are copied whenever a response is present.
	 */
	private NetResult toNetworkResult(NetRequest request, MtopResponse mtopResponse, ResponseDataParser parser) {
		NetResult result = new NetResult();
		// Without a response, the result keeps its defaults: no bytes, code, data or error.
		if (mtopResponse == null) {
			return result;
		}
		result.setBytedata(mtopResponse.getBytedata());
		result.setResponseCode(mtopResponse.getResponseCode());
		if (mtopResponse.getBytedata() != null) {
			if (mtopResponse.getBytedata().length != 0) {
				if (parser != null) {
					// The parser gets the request's output class, so the type of data depends on
					// the request.
					result.data = parser.syncPaser(mtopResponse.getBytedata(), request.getOutputClass());
				}
			}
		}
		result.setErrCode(mtopResponse.getRetCode());
		result.setErrDescription(mtopResponse.getRetMsg());
		return result;
	}

	/**
	 * The lifecycle hooks do nothing. The Mtop instance and the cache stay as they are.
	 */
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
