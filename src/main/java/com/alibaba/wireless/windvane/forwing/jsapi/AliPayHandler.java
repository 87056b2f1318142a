/*
 * Bridges two JavaScript actions to Alipay features: "authAccount" starts an account
 * authorization, and any other action with non-null params and an Activity context starts a
 * password check. execute stores the caller's callback context in a static field, and the two
 * callback methods later post their results through it. Because that field is static, all
 * instances share it, and only the most recent caller receives results.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.support.PayManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 支付相关的jsBridge
 */
public class AliPayHandler extends AliWvApiPlugin implements AliWvJsInterface {

	public final String APINAME = "alipay1688";
	/**
	 * Shared by every instance and overwritten on each execute call, so a result is delivered to
	 * whichever page called last.
	 */
	private static WVCallBackContext mwvCallBackContext;
	
	/**
	 * Wraps the password-check outcome in a result whose own success flag is always true; the real
	 * outcome is the boolean "success" entry. Nothing is sent if execute has not run yet.
	 */
	public void callbackCheckPWDJS(boolean success, String token, String uuid, Object value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("success", success);
		map.put("token", token);
		map.put("uuid", uuid);
		map.put("value", value);
		AliWvJSNativeResult rs = new AliWvJSNativeResult();
		rs.setSuccess(true);
		rs.data = map;

		if (AliPayHandler.mwvCallBackContext != null) {
			AliPayHandler.mwvCallBackContext.success(rs.toString());

		}
	}

	/**
	 * Unlike the password callback, "success" is sent as the string "true" or "false", and "data"
	 * carries the user id or null.
	 */
	public void callbackAuthAccountJS(boolean success, String data) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("success", String.valueOf(success));
		map.put("data", data);
		AliWvJSNativeResult rs = new AliWvJSNativeResult();
		rs.setSuccess(true);
		rs.data = map;

		if (AliPayHandler.mwvCallBackContext != null) {
			AliPayHandler.mwvCallBackContext.success(rs.toString());

		}
	}

	@Override
	public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
		// Saved before any branch so that the asynchronous listeners below can reply later.
		mwvCallBackContext = wvCallBackContext;
		AliWvJSNativeResult result = new AliWvJSNativeResult();
		Map<String, String> rs = new HashMap<String, String>();
		result.setData(rs);
		result.success = true;

		Context mContext = wvCallBackContext.getWebview().getContext();

		// With null params, no action runs and the call still returns true.
		if (params != null) {
			// 授权
			if (action.equals("authAccount")) {
				// The webview's context may be a wrapper, so the chain is unwrapped until an
				// Activity is found. If none is found, the caller gets an immediate failure.
				Activity activity = findActivity(mContext);
				if (activity == null) {
					callbackAuthAccountJS(false, null);
					return true;
				}
				PayManager service = new PayManager(activity);
				// A fresh random id is generated for each authorization request.
				String uuid = UUID.randomUUID().toString();
				String source = "yun";
				service.authAlipayAccount(mContext, uuid, source, new AlipayUserIdListener() {

					@Override
					public void onSuccess(String userId) {
						callbackAuthAccountJS(true, userId);
					}

					@Override
					public void onFailed() {
						callbackAuthAccountJS(false, null);
					}
				});
			}
			// 校验密码
			else if (mContext instanceof Activity) {
				// This branch handles every action other than "authAccount". It reads orderId,
				// sceneType and tip from the JSON params, and any missing key becomes null. No
				// result is sent from execute for this path.
				JSONObject obj = JSON.parseObject(params);
				String orderId = obj.getString("orderId");
				String sceneType = obj.getString("sceneType");
				String tip = obj.getString("tip");
				String uuid = UUID.randomUUID().toString();
				PayManager service = new PayManager((Activity) mContext);
				service.checkPWD(mContext, orderId, uuid, sceneType, tip);
			}

		}
		return true;
	}

	/**
	 * Walks getBaseContext() through nested ContextWrappers until it reaches an Activity. It
	 * returns null when it reaches a context that is not a wrapper.
	 */
	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... paramsArray) {
		return null;
	}

}
