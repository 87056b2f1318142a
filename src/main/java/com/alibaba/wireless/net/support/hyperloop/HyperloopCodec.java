/*
 * Decodes response bodies in the EVOPACK or JSON serial format and builds the format lists that
 * request headers advertise. EVOPACK decoding goes through one lazily created deserializer. Its
 * storage listener keeps class schemas, keyed by MD5, in HyperloopCacheManager's persisted cache.
 * CODE_SUPPORT_TYPES is ordered from first choice to final fallback, so the degrade helpers move a
 * type one step toward the last entry, JSON.
 */
package com.alibaba.wireless.net.support.hyperloop;

import com.alibaba.evopack.deserialize.EvopackDeserializerService;
import com.alibaba.evopack.listener.EvopackAndroidStorageListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.util.Arrays;
import java.util.Properties;

public class HyperloopCodec {
	public final static String CODE_EVOPACK = "EVOPACK";
	public final static String CODE_JSON = "JSON";
	public final static String CODE_REQUEST_PARAM_SERIALIZE_TYPE = CODE_JSON;
	/**
	 * Order matters here: index 0 is the first choice, and the last entry is the end type that
	 * isEndCodeType and the degrade helpers test against.
	 */
	public static final String[] CODE_SUPPORT_TYPES = { CODE_EVOPACK,CODE_JSON };

	private final static String TAG = "hyperloop.Codec";

	private volatile static EvopackDeserializerService evopackInstance;
	/**
	 * Start index into CODE_SUPPORT_TYPES for getCodeType; at 0 the whole list is offered.
	 */
	private volatile static int codeIndex = 0;

	public static EvopackAndroidStorageListener evopackStorageListener = 
			new EvopackAndroidStorageListener() {

		@Override
		public String loadClassSchema(String md5Key) {	
			// A key with no stored schema yields null, which passes through without the cast.
			Object classJsonSchemaObj = HyperloopCacheManager.getPersistedCache(md5Key);
			String classJsonSchema = null;
			if(classJsonSchemaObj != null){
				classJsonSchema = (String)classJsonSchemaObj; 
			}
			return classJsonSchema;
		}

		@Override
		public boolean storageClassSchema(String md5Key,
				String classJsonSchema) {
			Log.i(TAG,"md5Key :" + md5Key);
			Log.i(TAG,"classJsonSchema :" + classJsonSchema);
			return HyperloopCacheManager.putPersistedCache(md5Key, classJsonSchema);
		}
	};

	/**
	 * Returns the bytes of the payload's result object for EVOPACK and the input unchanged for
	 * JSON. It returns null for any other code, an empty deserialization or a missing result.
	 */
	public static byte[] decode(String code, byte[] data) {
		byte[] bs = null;
		if (CODE_EVOPACK.equals(code)) {
			try {
				JSONObject jsonObject = evopack().deserialize(data);
				if (jsonObject == null) {
					return bs;
				}

				JSONObject resultJsonObj = jsonObject.getJSONObject("result");

				if (resultJsonObj == null) {
					return bs;
				}

				// Only the result member is written back as JSON text, so EVOPACK callers receive
				// JSON bytes just as the JSON path gives.
				bs = resultJsonObj.toJSONString().getBytes();

				//统计解码成功率
				Properties p = new Properties();
				p.put("deviceId", DeviceIDManager.getInstance()
						.getDeviceID(null));
				UTLog.customEvent("hyperloop_evo_pack_success", p);
			} catch (Throwable e) {
				Log.i(TAG, e.toString());
				e.printStackTrace();

				//统计解码失败率
				Properties p = new Properties();
				p.put("deviceId", DeviceIDManager.getInstance()
						.getDeviceID(null));
				p.put("errorCode", e.toString());
				p.put("msg", e.getMessage());
				UTLog.customEvent("hyperloop_evo_pack_failed", p);
			}
		} else if (CODE_JSON.equals(code)) {
			bs = data;
		}
		return bs;
	}

	/**
	 * Unlike decode, nothing is caught here, so deserializer and parse errors reach the caller.
	 * Any code other than the two known ones yields null.
	 */
	public static JSONObject decodeForJSONObject(String code, byte[] data) throws Exception {
		JSONObject jsonObject = null;
		if (CODE_EVOPACK.equals(code)) {
			jsonObject = evopack().deserialize(data).getJSONObject("result");
		} else if (CODE_JSON.equals(code)) {
			jsonObject = JSON.parseObject(new String(data));
		}
		return jsonObject;
	}

	/**
	 * Double-checked lazy creation: the volatile field lets later calls skip the lock, and the
	 * storage listener is attached inside the lock when the instance is made.
	 */
	private static EvopackDeserializerService evopack() {
		if (evopackInstance == null) {
			synchronized (HyperloopCodec.class) {
				if (evopackInstance == null) {
					evopackInstance = new EvopackDeserializerService();
					evopackInstance.setEvopackStorageListener(evopackStorageListener);
				}
			}
		}
		return evopackInstance;
	}

	/**
	 * Joins the supported types from codeIndex onward with '|'. With codeIndex 0 this gives
	 * "EVOPACK|JSON", the default response type in request headers.
	 */
	public static String getCodeType() {

		StringBuffer sb = new StringBuffer();
		for (int i = codeIndex; i < CODE_SUPPORT_TYPES.length; i++) {
			sb.append(CODE_SUPPORT_TYPES[i]);
			if (i != CODE_SUPPORT_TYPES.length - 1) {
				sb.append("|");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the type after currentCodeType, clamped to the last: "EVOPACK" gives "JSON", and
	 * "JSON" stays "JSON".
	 */
	public static String getGedradeCodeType(String currentCodeType) {
		int codeTypeIndex = -1;
		for (int i = 0; i < CODE_SUPPORT_TYPES.length; i++) {
			if (CODE_SUPPORT_TYPES[i].equals(currentCodeType)) {
				codeTypeIndex = i;
				codeTypeIndex++;
				break;
			}
		}
		if(codeTypeIndex >= CODE_SUPPORT_TYPES.length) {
			codeTypeIndex = CODE_SUPPORT_TYPES.length - 1;
		}

		return CODE_SUPPORT_TYPES[codeTypeIndex];
	}

	/**
	 * True only for the final fallback; with the current list, "JSON" is the end and "EVOPACK" is
	 * not.
	 */
	public static boolean isEndCodeType(String codeType) {
		boolean isEnd = false;
		// Arrays.binarySearch needs a sorted array; "EVOPACK" sorts before "JSON", so the lookup
		// holds for the current entries.
		int index = Arrays.binarySearch(CODE_SUPPORT_TYPES, codeType);
		if (index == CODE_SUPPORT_TYPES.length-1) {
			isEnd = true;
		}
		return isEnd;
	}

	/**
	 * Lists every type after codeType, joined by '|'; for example, "EVOPACK" gives "JSON".
	 * Degrading from the last type throws instead of returning an empty list.
	 */
	public static String getDegradeSuppoptCodeType(String codeType)
			throws Exception {
		int index = Arrays.binarySearch(CODE_SUPPORT_TYPES, codeType);
		if (index == CODE_SUPPORT_TYPES.length-1) {
			throw new Exception("the codeType is end");
		}
		index++;

		StringBuffer sb = new StringBuffer();
		for (int i = index; i < CODE_SUPPORT_TYPES.length; i++) {
			sb.append(CODE_SUPPORT_TYPES[i]);
			if (i != CODE_SUPPORT_TYPES.length - 1) {
				sb.append("|");
			}
		}

		return sb.toString();
	}

}
