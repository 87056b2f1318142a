/*
 * Singleton that pairs outgoing requests with their channel responses and tracks when calls should
 * fall back. Requests are stored by data id before sending. notifyRequestByDataId removes the
 * match, builds a HyperloopResponse, passes it to the request's listener and wakes a thread
 * waiting on a sync request. Degrade state has two levels: per-action flags in memory, and a
 * global flag cached in a static field and persisted in SharedPreferences.
 */
package com.alibaba.wireless.net.support.hyperloop;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class HyperloopHandler {
	private static volatile HyperloopHandler instance = null;
	/**
	 * Pending requests keyed by data id; puts and removes go through the synchronized methods
	 * below.
	 */
	private static volatile LinkedHashMap<String, HyperloopRequest> requestQueen = new LinkedHashMap<String, HyperloopRequest>();
	/**
	 * Actions absent from this map count as not degraded.
	 */
	private static Map<String, Boolean> degradeConfig = new HashMap<String, Boolean>();
	/**
	 * Null means not yet loaded; isGlobalDegrade reads SharedPreferences on first use.
	 */
	private static volatile Boolean isGlobalDegrade;
	
	private final String TAG = "hyperloop.Handler";

	private HyperloopHandler() {
	}

	public static HyperloopHandler getInstance() {
		if (instance == null) {
			synchronized (HyperloopHandler.class) {
				if (instance == null) {
					instance = new HyperloopHandler();
				}
			}
		}

		return instance;
	}

	public synchronized void putRequest(String dataId, HyperloopRequest request) {
		Log.i(TAG, "put " + request.toString());
		requestQueen.put(dataId, request);
	}

	public synchronized HyperloopRequest removeReuqest(String dataId) {
		return requestQueen.remove(dataId);
	}

	public void notifyRequestByDataId(String serviceId, String dataId,
			int errorCode, byte[] data) {

		Log.i(TAG, "accs errorCode " + errorCode);

		// Removing rather than reading means a duplicate or late response for the same id finds
		// nothing and returns early.
		HyperloopRequest request = removeReuqest(dataId);
		if (request == null) {
			Log.i(TAG, "no pending request for " + dataId);
			return;
		}
		Log.i(TAG, "notify " + request.toString());

		HyperloopResponse response = new HyperloopResponse();
		response.initHyperloopResponse(serviceId, dataId, errorCode, data);
		response.sync = request.sync;
		// The action comes from the stored request header, since the callback supplies only the
		// service id, data id, code and body.
		response.setAction(request.header.actionName);

		// The listener runs before the notify below, so a sync caller woken from its wait already
		// has its response delivered.
		request.onResponse(response);

		if (request.sync) {
			// notify needs the request's monitor; it releases a sender waiting on this same
			// object.
			synchronized (request) {
				Log.i(TAG, "--------------notify-------------");
				request.notify();
			}
		}
	}

	public void setDegrade(String actionName, boolean isDegrade) {
		degradeConfig.put(actionName, isDegrade);
	}

	public boolean isDegrade(String actionName) {
		Boolean isDegrade = degradeConfig.get(actionName);

		return isDegrade == null ? false : isDegrade;
	}

	public boolean checkDegradeForResponse(HyperloopResponse response) {
		boolean isDegrade = false;

		// Checks run in this order: transport failure, then API failure, then a decode failure
		// that counts only in the last serial type. Any hit marks the response's action as
		// degraded.
		if (!response.isResponseSuccess()) {

			isDegrade = true;
			//错误上报
			Properties p = new Properties();
			p.put("deviceId", DeviceIDManager.getInstance()
					.getDeviceID(null));
			p.put("status", isDegrade);
			UTLog.customEvent("hyperloop_rpc_temp_degrade", p);
		} else if (!response.isApiSuccess()) {
			// Status 9999 turns on global degrade only in the static field; setIsGlobalDegrade is
			// the path that also persists it.
			if (9999 == response.getStatusCode()) {
				isGlobalDegrade = true;
				Properties p = new Properties();
				p.put("deviceId", DeviceIDManager.getInstance()
						.getDeviceID(null));
				p.put("status", isDegrade);
				UTLog.customEvent("hyperloop_rpc_api_degrade", p);
			} else {
				Properties p = new Properties();
				p.put("deviceId", DeviceIDManager.getInstance()
						.getDeviceID(null));
				p.put("status", isDegrade);
				UTLog.customEvent("hyperloop_rpc_temp_degrade", p);
			}

			isDegrade = true;
		} else if (!response.isParseSuccess() && HyperloopCodec.isEndCodeType(response.getResponsepSerialType())) {
			Log.i(TAG, "decode failed ");
			isDegrade = true;
		}

		if (isDegrade) {
			setDegrade(response.getAction(), true);
		}

		return isDegrade;
	}

	public boolean checkDecodeDegradeForResponse(HyperloopResponse response) {
		boolean isDegrade = false;

		if(!response.isParseSuccess()) {
			isDegrade = true;
		}

		return isDegrade;
	}

	public void decodeServiceDegrade() {
	}

	public void netServiceDegrade(HyperloopResponse response) {
	}

	/**
	 * Loads the persisted flag once; later calls use the static copy.
	 */
	public Boolean isGlobalDegrade(){
		if(isGlobalDegrade == null){
			isGlobalDegrade = getIsGlobalDegrade();
		}
		return isGlobalDegrade;
	}

	/**
	 * Null is stored as false. The flag is set in memory, written with a blocking commit and then
	 * reported.
	 */
	public void setIsGlobalDegrade(Boolean isGlobalDegrade){
		if(isGlobalDegrade == null){
			isGlobalDegrade = false;
		}
		HyperloopHandler.isGlobalDegrade = isGlobalDegrade;
		Log.d(TAG,"setIsGlobalDegrade :"+isGlobalDegrade);
		SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("global_degrade_config", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isGlobalDegrade", isGlobalDegrade).commit();

		//降级
		Properties p = new Properties();
		p.put("deviceId", DeviceIDManager.getInstance()
				.getDeviceID(null));
		p.put("status", isGlobalDegrade);
		UTLog.customEvent("hyperloop_rpc_global_degrade", p);
	}

	/**
	 * Returns false when nothing was ever saved.
	 */
	public boolean getIsGlobalDegrade(){
		SharedPreferences sp = AppUtil.getApplication().getSharedPreferences("global_degrade_config", Context.MODE_PRIVATE);
		return sp.getBoolean("isGlobalDegrade", false);

	}
}
