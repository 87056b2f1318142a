/*
 * Builds one outgoing request as a frame: a length prefix, the header as JSON, then the parameters
 * as JSON. Callers set the action name, data id and params, then call buildRequestHeader to fill
 * unset header fields with device, login, app and codec defaults. getReuqestData then returns the
 * bytes. The listener set here later receives the matching response from HyperloopHandler, and the
 * sync flag tells it to also notify a thread waiting on this object.
 */
package com.alibaba.wireless.net.support.hyperloop;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.LoginUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.alibaba.wireless.util.timestamp.TimeStampManager;

public class HyperloopRequest {

	/**
	 * Shared with HyperloopHandler, which reads actionName to label the response.
	 */
	public RequestHeader header;	
	private JSONObject data;
	private HyperloopRequestListener requestListener;	
	public boolean sync = false;
	private static final String TAG = "hyperloop.Request"; 

	public HyperloopRequest() {
		// An ordered JSONObject keeps parameters in insertion order in the body text.
		data = new JSONObject(true);
		header = new RequestHeader();
	}

	public void buildRequestHeader() {
		header.build();
	}

	public void putRequestParam(String key, Object param) {
		data.put(key, param);
	}

	/**
	 * Must run after buildRequestHeader, because only build sets length and headerData. With a
	 * 120-byte header, the body starts at the prefix length plus 120.
	 */
	public byte[] getReuqestData() {
		byte[] lengthBytes = header.getLengthBytes();
		byte[] headerBytes = header.getHeaderData();
		byte[] bodyBytes = data.toJSONString().getBytes();

		byte[] dataBytes = new byte[lengthBytes.length + headerBytes.length
				+ bodyBytes.length];
		System.arraycopy(lengthBytes, 0, dataBytes, 0, lengthBytes.length);
		System.arraycopy(headerBytes, 0, dataBytes, lengthBytes.length,
				headerBytes.length);
		System.arraycopy(bodyBytes, 0, dataBytes, lengthBytes.length
				+ headerBytes.length, bodyBytes.length);
		
		Log.i(TAG, "request headlength " + HyperloopUtil.bytes2int(lengthBytes));
		Log.i(TAG, "request header " + new String(headerBytes));
		Log.i(TAG, "request body " + new String(bodyBytes));

		return dataBytes;
	}

	/**
	 * A listener must be set before a response arrives; the call goes straight to it.
	 */
	public void onResponse(HyperloopResponse response) {
		requestListener.onResponse(response);
	}

	public void setActionName(String actionName) {
		header.actionName = actionName;
	}

	public void setDataId(String dataId) {
		header.dataId = dataId;
	}
	
	public void setRequestListener(HyperloopRequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public boolean isSync() {
		return sync;
	}
	
	public String getActionName(){
		return header.actionName;
	}
	
	public void setResponseSerializeType(String responseSerializeType){
		header.responseSerializeType = responseSerializeType;
	}

	/**
	 * Holds the header fields: any left null when build runs get defaults, and any set beforehand
	 * are kept.
	 */
	class RequestHeader {
		public String actionName;
		public String requestParamSerializeType;
		public String schemaMD5;
		public String responseSerializeType;
		public String serverTime;
		public String deviceID;
		public String userID;
		public String sessionID;
		public String appKey;
		public String appVersion;
		public String sdkVersion;
		public String dataId;

		/**
		 * Set by build to the character count of the header JSON text; it becomes the length
		 * prefix.
		 */
		public int length;

		private JSONObject headerData;

		/**
		 * 仅用于测试
		 */
		@Deprecated
		public void buildTest() {
			// Unlike build, this leaves requestParamSerializeType and schemaMD5 unset, so rqst may
			// be null and no smMd5 key is written.
			if (serverTime == null) {
				serverTime = TimeStampManager.getServerTime() + "";
			}

			if (deviceID == null) {
				deviceID = DeviceIDManager.getInstance().getDeviceID(null);
			}

			if (userID == null) {
				userID = LoginUtil.getLoginInfo().getUserId();
			}

			if (sessionID == null) {
				sessionID = LoginUtil.getLoginInfo().getSid();
			}

			if (appKey == null) {
				appKey = AppUtil.getAppKey();
			}

			if (appVersion == null) {
				appVersion = AppUtil.getVersionCode() + "";
			}

			if (responseSerializeType == null) {
				responseSerializeType = HyperloopCodec.getCodeType();
			}

			headerData = new JSONObject(true);
			headerData.put("an", actionName);
			headerData.put("rqst", requestParamSerializeType);
			headerData.put("rpsts", responseSerializeType);
			headerData.put("timeStamp", serverTime);
			headerData.put("sid", sessionID);
			headerData.put("uid", userID);
			headerData.put("ak", appKey);
			headerData.put("av", appVersion);
			headerData.put("sv", "1.0.0");
			headerData.put("deviceId", deviceID);
			headerData.put("dataId", dataId);

			headerData.put("betaTest", 0);
			headerData.put("sign", "222");

			length = headerData.toString().length();
		}

		public void build() {
			if (serverTime == null) {
				serverTime = TimeStampManager.getServerTime() + "";
			}

			if (deviceID == null) {
				deviceID = DeviceIDManager.getInstance().getDeviceID(null);
			}

			if (userID == null) {
				userID = LoginUtil.getLoginInfo().getUserId();
			}

			if (sessionID == null) {
				sessionID = LoginUtil.getLoginInfo().getSid();
			}

			if (appKey == null) {
				appKey = AppUtil.getAppKey();
			}

			if (appVersion == null) {
				appVersion = AppUtil.getVersionCode() + "";
			}

			if (responseSerializeType == null) {
				// While codeIndex is 0 this defaults to "EVOPACK|JSON", offering both formats in
				// preference order.
				responseSerializeType = HyperloopCodec.getCodeType();
			}

			if (requestParamSerializeType == null) {
				// Params default to JSON, matching the body written with toJSONString.
				requestParamSerializeType = HyperloopCodec.CODE_REQUEST_PARAM_SERIALIZE_TYPE;
			}

			if (schemaMD5 == null) {
				// Reads the schema MD5 persisted for this action under the key
				// "hyperloop_action_vs_schemaMD5_" plus the action name.
				schemaMD5 = (String)HyperloopCacheManager.getPersistedCache("hyperloop_action_vs_schemaMD5_" + actionName);
			}

			// An ordered JSONObject keeps the keys in insertion order, so the header text has a
			// fixed layout.
			headerData = new JSONObject(true);
			headerData.put("an", actionName);
			headerData.put("rqst", requestParamSerializeType);
			headerData.put("rpsts", responseSerializeType);
			headerData.put("timeStamp", serverTime);
			headerData.put("deviceId", deviceID);
			headerData.put("uid", userID);
			headerData.put("sid", sessionID);
			headerData.put("ak", appKey);
			headerData.put("av", appVersion);
			headerData.put("sv", "1.0.0");
			headerData.put("dataId", dataId);

			headerData.put("betaTest", 0);
			headerData.put("sign", "222");

			// smMd5 is the only optional header key; it is sent only when a schema hash was found.
			if (!TextUtils.isEmpty(schemaMD5)) {
				headerData.put("smMd5", schemaMD5);
			}

			// Recomputed on every build, so the prefix matches the latest header.
			length = headerData.toString().length();
		}

		public byte[] getLengthBytes() {
			return HyperloopUtil.int2bytes(length);
		}

		/**
		 * Serializes the header again on each call and encodes it with the platform default
		 * charset.
		 */
		public byte[] getHeaderData() {
			return headerData.toJSONString().getBytes();
		}
	}
}
