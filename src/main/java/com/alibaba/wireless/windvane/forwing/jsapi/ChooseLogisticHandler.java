/*
 * Opens the logistics-company chooser screen inside the app through an implicit intent limited to
 * the app's own package. execute keeps the WindVane callback in a static field, and callbackJS
 * later posts the chosen companyId, companyName and value through it. handler opens the same
 * screen, but it neither stores a callback nor returns a result.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;
import java.util.Map;

/*
* @Description : 物流信息选择
*/  
public class ChooseLogisticHandler extends AliWvApiPlugin implements AliWvJsInterface {
     
	/**
	 * Static, so it is shared by all instances; the last execute call decides where callbackJS
	 * replies go.
	 */
	private static WVCallBackContext mwvCallBackContext;
	/**
	 * Does nothing until execute has stored a callback context. The result's success flag is
	 * always true.
	 */
	public void callbackJS(String companyId, String companyName, Object value) {
		if (ChooseLogisticHandler.mwvCallBackContext != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("companyId", companyId);
			map.put("companyName", companyName);
			map.put("value", value);
			AliWvJSNativeResult rs = new AliWvJSNativeResult();
			rs.setSuccess(true);
			rs.data = map;

			ChooseLogisticHandler.mwvCallBackContext.success(rs.toString());
		}
	}
	
	/**
	 * aliwv框架
	 */
	@Override
	public boolean execute(String action, String params,WVCallBackContext wvCallBackContext) {
		// Saved here so that callbackJS can answer after the chooser screen returns.
		mwvCallBackContext = wvCallBackContext;
		mContext = wvCallBackContext.getWebview().getContext();
		AliWvJSNativeResult result = new AliWvJSNativeResult();
		Map<String, String> rs = new HashMap<String, String>();
		result.setData(rs);
		result.success = true;
		
		// setPackage keeps this implicit action from resolving to activities in other apps.
		Intent intent = new Intent("android.alibaba.action.chooselogistics");
		intent.setPackage(mContext.getPackageName());
		// Both branches set FLAG_ACTIVITY_NEW_TASK, so the launch is the same whether or not the
		// context is an Activity.
		if (mContext instanceof Activity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(intent);
		}
		// Returns true right away; the selection comes back only through callbackJS.
		return true;
	}

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... paramsArray) {
		// Uses the AliWv context's base context, and the static callback is left unchanged.
		mContext = context.getBaseContext();
		AliWvJSNativeResult result = new AliWvJSNativeResult();
		Map<String, String> rs = new HashMap<String, String>();
		result.setData(rs);
		result.success = true;
		
		Intent intent = new Intent("android.alibaba.action.chooselogistics");
		intent.setPackage(mContext.getPackageName());
		if (mContext instanceof Activity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(intent);
		}
		// Always returns null, so this entry point gives no data to its caller.
		return null;
	}

}
