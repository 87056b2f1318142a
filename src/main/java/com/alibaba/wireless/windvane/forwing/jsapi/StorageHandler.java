/*
 * Gives JS a small key-value store kept in the app's private "h5_storage" SharedPreferences.
 * handler dispatches on strArgs[0] to get, save or remove. It uses strArgs[1] as the key, plus
 * strArgs[2] as the value for save.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

/**
 * 这里就与本地数据简单保存的相关操作
 *
 */
public class StorageHandler implements AliWvJsInterface {
	/**
	 * 删除
	 */
	private boolean remove(String key) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		// commit writes synchronously and returns whether the write succeeded, which handler uses
		// as result.success.
		return editor.commit();
	}

	/**
	 * 获取
	 */
	private String get(String key) {
		SharedPreferences sp = getSharedPreferences();
		// Missing keys come back as an empty string, so JS cannot tell them apart from a stored
		// "", and get always reports success.
		return sp.getString(key, "");
	}

	/**
	 * 保存
	 */
	private boolean save(String key, String content) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, content);
		return editor.commit();
	}

	private static final String PREFERENCE_NAME = "h5_storage";

	private SharedPreferences getSharedPreferences() {
		// Looked up on every call from the application context, so the class keeps no state of its
		// own.
		return AppUtil.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... strArgs) {
		String action = strArgs[0];

		AliWvJSNativeResult result = new AliWvJSNativeResult();

		if ("get".equals(action)) {
			result.success = true;
			result.data = this.get(strArgs[1]);
		} else if ("save".equals(action)) {
			boolean isaly = this.save(strArgs[1], strArgs[2]);
			result.success = isaly;
		} else if ("remove".equals(action)) {
			result.success = this.remove(strArgs[1]);
		}

		return result;
	}
}
