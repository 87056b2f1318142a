/*
 * Sends requests over the ACCS channel when their API maps to a hyperloop action; otherwise, or on
 * failure, they go through the inherited mtop path. isHyperloop picks the route for each call.
 * Both the sync and async hyperloop paths first consult the etag cache under getCacheKey(sid).
 * They then convert the payload, give it a new data id, register it with the shared
 * HyperloopHandler and send it, and the answer comes back through the request's listener. A failed
 * send or an exception flags the action as degraded and retries through the public connect
 * methods, which isHyperloop then routes to mtop.
 */
package com.alibaba.wireless.net.support;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.support.etag.AliEtagCacheSupport;
import com.alibaba.wireless.net.support.hyperloop.HyperloopCodec;
import com.alibaba.wireless.net.support.hyperloop.HyperloopHandler;
import com.alibaba.wireless.net.support.hyperloop.HyperloopRequest;
import com.alibaba.wireless.net.support.hyperloop.HyperloopRequestListener;
import com.alibaba.wireless.net.support.hyperloop.HyperloopResponse;
import com.alibaba.wireless.net.support.hyperloop.HyperloopUtil;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.LoginUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.taobao.accs.ACCSManager;

import java.util.Properties;

public class NetServiceSupportByHyperloopSDK extends NetServiceSupportByMtopSDK {

	private static final String TAG="hyperloop.NetService";
	/** How long a sync call waits for its answer before it falls back to mtop. */
	private static final long SYNC_WAIT_MILLIS = 10 * 1000;
	/**
	 * Source of data ids, starting at zero so the first id is "1". The counter is per instance,
	 * while the lock in getDadaId is on the class.
	 */
	private int baseDataId ;
	
	private Context context;
	private AliEtagCache aliEtagCache;

	public static final String HAS_PROCESSED_LOCAL = "hasProcessedLocal";
    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        super.init(context, serviceConfig);
        this.context = context;
        aliEtagCache = AliEtagCacheSupport.instance();
    }

    @Override
    public void doLazyInit() {
        super.doLazyInit();
		// Keeps the cache set in init if there is one; a fresh one is made only when init left it
		// null.
		if(aliEtagCache==null){
			aliEtagCache = new AliEtagCacheSupport();
		}
    }


	@Override
	public NetResult syncConnect(NetRequest request) {
		return this.syncConnect(request, ResponseDataParserSupport.instance());
	}
	
	@Override
	public void asynConnect(NetRequest request, NetDataListener dataListener) {
		this.asynConnect(request, dataListener, ResponseDataParserSupport.instance());
	}
	
	
	@Override
	public NetResult syncConnect(NetRequest request,ResponseDataParser parser) {
		return this.syncConnect(request, parser, false);
	}
	
	@Override
	public NetResult syncConnect(NetRequest request,
			ResponseDataParser parser, boolean isNeedWua) {
		NetResult result;
		DeviceIDManager.getInstance().getDeviceID(null);
		if(this.isHyperloop(request)){
			result = this.syncConnectByHyperloop( request , parser,  isNeedWua);
		}else{
			String apiName = NetServiceByHyperloopUtil.parseParamsApiName(request.getRequestDO());
			
			// For APIs that have a hyperloop action, mtop timing is recorded too, and that timer
			// is ended only on an API success.
			if(HyperloopUtil.hasHyperloopActionName(apiName)){
				AppMonitor.Stat.begin("Hyperloop", "MtopPerformance", "totalTime");
			}

            result = super.syncConnect(request,parser,isNeedWua);
			
			if(HyperloopUtil.hasHyperloopActionName(apiName)){
				if(result!=null && result.isApiSuccess()){
					AppMonitor.Stat.end("Hyperloop", "MtopPerformance", "totalTime");
				}
			}	
	     }
		return result;
	}
	
	private NetResult syncConnectByHyperloop(NetRequest request,
			ResponseDataParser parser, boolean isNeedWua) {
		return this.syncConnectByHyperloop(request, parser, isNeedWua, null);
	}
	
	/**
	 * codeSupportType, when set, overrides the response serialization type. It is passed only by
	 * the decode-degrade retry below.
	 */
	private NetResult syncConnectByHyperloop(NetRequest request,
			final ResponseDataParser parser, boolean isNeedWua,String codeSupportType) {
		NetResult result = null;

		// This total timer is ended only after an answer with response code 200. Cache hits,
		// degrades and failures return before reaching that end call.
		AppMonitor.Stat.begin("Hyperloop", "HyperloopPerformance", "totalTime");

		try {
			final String sid = LoginUtil.getLoginInfo().getSid();
			AppMonitor.Stat.begin("Hyperloop", "HyperloopPerformance", "createRequestTime");
			String cacheKey = request.getCacheKey(sid);
			/**
			 * 是否需要增强的Etag缓存
			 */
			aliEtagCache.wrapAliEtagRequest(request,cacheKey);


			/**
			 *判断是否需要读本地缓存
			 */
			if(aliEtagCache.isNeedReadCache(request,cacheKey)){
				// A cache hit returns at once and no request is sent.
				NetResult cache = aliEtagCache.getCache(cacheKey);
				if(cache!=null){
					return cache;
				}
			}
			
			final HyperloopRequest hyperloopRequest = NetServiceByHyperloopUtil.convertToHyperloopRequest(request.getRequestDO());
			hyperloopRequest.sync = true;
			// The listener copies the answer into this holder. Its dataId stays null until then,
			// which the wait below checks.
			final HyperloopResponse response = new HyperloopResponse();
			// Named before any answer, so a wait that times out degrades this action.
			response.setAction(hyperloopRequest.getActionName());
			String dataId = getDadaId() ;
			hyperloopRequest.setDataId(dataId);

				if(!TextUtils.isEmpty(codeSupportType)){
					hyperloopRequest.setResponseSerializeType(codeSupportType);
				}

			hyperloopRequest.buildRequestHeader();
			hyperloopRequest.setRequestListener(new HyperloopRequestListener(){
				@Override
				public void onResponse(HyperloopResponse resp) {
					response.initHyperloopResponse(resp);
				}
			});
			
			// Registered under dataId before the send; a failed send removes it again below.
			hyperloopHandler().putRequest(dataId,hyperloopRequest);
			ACCSManager.AccsRequest accsRequest = new ACCSManager.AccsRequest(null, "1688wireless", hyperloopRequest.getReuqestData(), dataId);
			AppMonitor.Stat.end("Hyperloop", "HyperloopPerformance", "createRequestTime");

			AppMonitor.Stat.begin("Hyperloop", "AccsPerformance", "totalTime");

			// This blocks on hyperloopRequest's monitor until the response has arrived, which may
			// be before the wait starts, or until SYNC_WAIT_MILLIS have passed; an interrupt only
			// goes back to waiting. Without an answer the empty response degrades to mtop below.
			if(ACCSManager.sendRequest(context, accsRequest)!=null){
				// wait until the response arrives or the wait times out; an interrupt goes back to waiting
				while (true) {
					
					synchronized (hyperloopRequest) {
						try {
							Log.i(TAG,"--------------waiting-------------");
							if (response.dataId == null) {
								hyperloopRequest.wait(SYNC_WAIT_MILLIS);
							}
							Log.i(TAG,"--------------wait done-------------");
						} catch (InterruptedException e) {
							Log.i(TAG,e.getMessage());
							e.printStackTrace();
							continue;
						}
					}
					break;
					
				}
				// When the handler rules the answer a degrade, the request is redone through
				// syncConnect. A tracking event then records the device id, data id, mtop error
				// code and mtop time.
				if(hyperloopHandler().checkDegradeForResponse(response)){//降级
					long comsume_mtop_timer = System.currentTimeMillis();
					result = this.syncConnect(request,parser,isNeedWua);
					long comsume_mtop_timer_end = System.currentTimeMillis() - comsume_mtop_timer;
					Properties p = new Properties();
					p.put("deviceId", DeviceIDManager.getInstance().getDeviceID(null));
					if (result != null){
						p.put("mtopStatus", result.getErrCode());
					}
					p.put("dataId", dataId);
					if (response != null){
						p.put("comsumeTime", comsume_mtop_timer_end);
					}
					
					UTLog.customEvent("hyperloop_degrade_mtop_request", p);
					return result;
				}

				// A decode degrade reruns this same method with the fallback serialization type
				// from HyperloopCodec. It bypasses isHyperloop, so it stays on the channel with a
				// new data id.
				if(hyperloopHandler().checkDecodeDegradeForResponse(response)){
					String degradeSuppoptCodeType = HyperloopCodec.getDegradeSuppoptCodeType(response.getResponsepSerialType());
					Log.i(TAG,"degradeSuppoptCodeType is "+degradeSuppoptCodeType);
					result = this.syncConnectByHyperloop(request,parser,isNeedWua,degradeSuppoptCodeType);
					return result;
				}
				AppMonitor.Stat.begin("Hyperloop", "HyperloopPerformance", "getDataTime");
				result = toNetworkResultByHyperloop(request, response,parser);
				AppMonitor.Stat.end("Hyperloop", "HyperloopPerformance", "getDataTime");

				int responseCode = response.getResponseCode() ;
				if (responseCode == 200){
					AppMonitor.Stat.end("Hyperloop", "HyperloopPerformance", "totalTime");
				}
			}else{
				// sendRequest returned null, so the action is flagged and the request unregistered
				// before syncConnect runs. isHyperloop then sees the flag, clears it and picks
				// mtop, so only this request leaves the channel.
				hyperloopHandler().setDegrade(hyperloopRequest.getActionName(), true);
				hyperloopHandler().removeReuqest(dataId);
				result = this.syncConnect(request,parser,isNeedWua);
			}
		}catch (Exception e) {
			Log.e(TAG,e.getMessage());
			// The action name is derived again from the payload, because the request built in the
			// try block is out of scope here.
			HyperloopRequest hyperloopRequest = NetServiceByHyperloopUtil.convertToHyperloopRequest(request.getRequestDO());
			hyperloopHandler().setDegrade(hyperloopRequest.getActionName(), true);
			result = this.syncConnect(request,parser,isNeedWua);
		}
		return result;
	}



	@Override
	public void asynConnect(final NetRequest request, final NetDataListener dataListener,final ResponseDataParser parser) {	
		
		// Hyperloop work runs on the pool through runNow; the mtop path is left to the parent.
		if(this.isHyperloop(request)){
			AliThreadPool.runNow(new Runnable() {
				@Override
				public void run() {
					asynConnectInThreadByHyperloop(request,dataListener,parser);
				}
			});			
		}else{
			super.asynConnect(request, dataListener, parser);
		}
	
	}
	
	/**
	 * With no listener, nothing is sent and only an error is logged.
	 */
	public void asynConnectInThreadByHyperloop(final NetRequest request,final NetDataListener dataListener,final ResponseDataParser parser) {
		DeviceIDManager.getInstance().getDeviceID(null);
        if(dataListener==null){
        	Log.e(TAG, "dataListener is null");
        }else{
			final String sid = LoginUtil.getLoginInfo().getSid();
			String cacheKey = request.getCacheKey(sid);

			aliEtagCache.wrapAliEtagRequest(request,cacheKey);


			if(aliEtagCache.isNeedReadCache(request,cacheKey)){
				final NetResult cacheNetResult = aliEtagCache.getCache(cacheKey);
				if (null != cacheNetResult) {
					// The cache hit is marked in the live api params and handed to the listener on
					// the pool. The network request still follows only when
					// use-cache-before-network is set, in which case the listener can receive two
					// results.
					request.getApiParams().put(HAS_PROCESSED_LOCAL, "true");
					AliThreadPool.runNow(new Runnable() {
						@Override
						public void run() {
							dataListener.onDataArrive(cacheNetResult);
						}
					});
					if(!request.isUseCacheBeforeNetRequest()){
						return;
					}
				}
			}

			try{
					final HyperloopRequest hyperloopRequest = NetServiceByHyperloopUtil.convertToHyperloopRequest(request.getRequestDO());
					hyperloopRequest.sync = false;
					String dataId = getDadaId() ;
					hyperloopRequest.setDataId(dataId);
					hyperloopRequest.buildRequestHeader();
					
					hyperloopRequest.setRequestListener(new HyperloopRequestListener(){
						@Override
						public void onResponse(final HyperloopResponse response) {
							// Parses the answer, converts it and delivers it to the listener
							// through the pool.
							response.parseJsonByte();
							Log.i(TAG, response.toString() + "");
							final NetResult netResult = toNetworkResultByHyperloop(request, response,parser);
							AliThreadPool.runNow(new Runnable() {
								@Override
								public void run() {
									dataListener.onDataArrive(netResult);
								}
							});
						}
					});
					hyperloopHandler().putRequest(dataId,hyperloopRequest);
					ACCSManager.AccsRequest accsRequest = new ACCSManager.AccsRequest(null, "1688wireless", hyperloopRequest.getReuqestData(), dataId);
					// Same fallback as the sync path: flag the action, unregister the request and
					// call asynConnect, which isHyperloop then sends to the parent's mtop path.
					if(ACCSManager.sendRequest(context, accsRequest)==null){
						hyperloopHandler().setDegrade(hyperloopRequest.getActionName(), true);
						hyperloopHandler().removeReuqest(dataId);
						asynConnect( request, dataListener, parser);
					}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				HyperloopRequest hyperloopRequest = NetServiceByHyperloopUtil.convertToHyperloopRequest(request.getRequestDO());
				hyperloopHandler().setDegrade(hyperloopRequest.getActionName(), true);
				asynConnect( request, dataListener, parser);
			}
        }
	}
	


	
	
	/**
	 * Bytes and response code are always copied. Data is parsed into the output class only for a
	 * non-empty payload and a non-null parser, and the error fields are set only when a return
	 * code is present.
	 */
	private NetResult toNetworkResultByHyperloop(NetRequest request, HyperloopResponse hylpResponse,ResponseDataParser parser) {
		NetResult result = new NetResult();
		result.setBytedata(hylpResponse.getBytedata());
		result.setResponseCode(hylpResponse.getResponseCode());
		
		if(hylpResponse.getData()!=null&&hylpResponse.getData().length!=0 && parser!=null){	
			Object data = parser.syncPaser(hylpResponse.getData(),request.getOutputClass());				
			result.data = data  ;
		}
		
		if(hylpResponse.getRetCode()!=null){
			result.setErrCode(hylpResponse.getRetCode());
			result.setErrDescription(hylpResponse.getRetMsg());
		}
		return result;
	}


	/**
	 * Locking on the class makes every increment exclusive, so one instance never hands out the
	 * same id twice.
	 */
	private String getDadaId(){
		synchronized (NetServiceSupportByHyperloopSDK.class) {
			baseDataId++;
			return baseDataId+"";
		}
	}
	

	/**
	 * Example: an API with no action name keeps isDegrade true and goes to mtop. A flagged action
	 * also goes to mtop this time but has its flag cleared, so it tries the channel on its next
	 * request. An unflagged action goes to the channel.
	 */
	private boolean isHyperloop(NetRequest netRequest) {
		if(hyperloopHandler().isGlobalDegrade())
			return false;
		
		String apiName = NetServiceByHyperloopUtil.parseParamsApiName(netRequest.getRequestDO());
		// a degraded action is re-enabled for the next request
		String actionName = HyperloopUtil.getActionNameByApiName(apiName);
		boolean isDegrade = true;
		if(actionName!=null){
			isDegrade = hyperloopHandler().isDegrade(actionName);
			if(isDegrade){
				hyperloopHandler().setDegrade(actionName, false);
			}
		}
		
		return !isDegrade;
	}
	
	
	private HyperloopHandler hyperloopHandler(){
		return HyperloopHandler.getInstance();
	}

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destory() {
        super.destory();
    }


}
