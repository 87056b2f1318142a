/*
 * Listens for device shakes on behalf of JS and plays a short vibration when listening stops.
 * execute with "start" registers a listener on a lazily created ShakeListener and starts it; the
 * listener sends {"callback":"onShake"} through the WindVane callback on each shake. handler takes
 * a mode in strArgs[0] and stops listening in every branch. For "vibrator" or "music" it vibrates
 * for 350 ms before clearing the shared vibrator field, while "silent" only clears it.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Context;
import android.os.Vibrator;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.forwing.util.ShakeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 摇动手机振动效果
 *
 */
public class ShakeHandler extends AliWvApiPlugin implements AliWvJsInterface {
	/**
	 * Created once by init and reused, so start and stop calls act on the same listener.
	 */
	ShakeListener shake;
	/**
	 * Shared by both entry points: handler fills it when null and sets it back to null after each
	 * call.
	 */
	Vibrator vibrator = null;

	public ShakeHandler() {
		super();
	}

	@Override
	public boolean execute(String action, String params,final WVCallBackContext wvCallBackContext) {
		Context context = wvCallBackContext.getWebview().getContext();

		final AliWvJSNativeResult result = new AliWvJSNativeResult();
		result.setSuccess(true);
		final Map<String, String> json = new HashMap<String, String>();
		result.data = json;
		this.init();

		if (action.equals("start")) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			shake.setOnShakeListener(new ShakeListener.OnShakeListener() {
				@Override
				public void onShake() {
					// The same result and map are reused, so every shake sends an identical
					// payload, and success may be called many times on one callback context.
					json.put("callback", "onShake");
					wvCallBackContext.success(result.toString());
				}
			});
			shake.start();
		}

		return true;
	}

	private void init() {
		if (shake == null) {
			shake = new ShakeListener(AppUtil.getApplication());
		}
	}

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... strArgs) {
		this.init();

		AliWvJSNativeResult result = new AliWvJSNativeResult();
		result.setSuccess(true);
		Map<String, String> json = new HashMap<String, String>();
		result.data = json;

		Context basecontext = context.getBaseContext();

		if (vibrator == null) {
			vibrator = (Vibrator) basecontext.getSystemService(Context.VIBRATOR_SERVICE);
		}

		// strArgs must hold at least one element; an unknown mode stops listening but leaves data
		// empty.
		if (strArgs[0].equals("vibrator")) {// 停止监听
			shake.stop();
			if (vibrator != null) {
				vibrator.vibrate(350); // 振动
				vibrator = null;
				result.success = true;
				json.put("callback", "success");
			}
		} else if (strArgs[0].equals("music")) {
			shake.stop();
			if (vibrator != null) {
				vibrator.vibrate(350); // 振动
				vibrator = null;
				result.success = true;
				json.put("callback", "success");
			}
		} else if (strArgs[0].equals("silent")) {
			shake.stop();
			vibrator = null;
			result.success = true;
			json.put("callback", "success");
		} else {
			shake.stop();
			vibrator = null;
		}

		return result;
	}
}
