/*
 * Shows a popup of option tags over the calling web view and reports which option the user tapped.
 * Calls arrive through execute, which reads the "tags" array from the JSON params and copies each
 * entry's string form into mOptionTags. It then builds a PopupWindowController with a click
 * listener. The listener sends the tapped view's tag back under "type" through the WindVane
 * callback and hides the popup; handler is not used here and returns null.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.forwing.ui.PopupWindowController;
import com.alibaba.wireless.windvane.util.AliWvJsonUtil;

import java.util.HashMap;

/**
 * 显示弹出选项窗口
 *
 */
public class PopupWindowHandler extends AliWvApiPlugin implements AliWvJsInterface {

	/**
	 * Replaced on every execute call, and the click listener reads this field when a click
	 * happens, so it hides whichever controller the latest call stored.
	 */
	PopupWindowController mPopupController = null;
	private static final String OPTION_TAGS = "tags";
	private static final String OPTION_TAG_TYPE = "type";
	private String[] mOptionTags;

	public PopupWindowHandler() {
	}

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... strArgs) {
		return null;
	}

	@Override
	public boolean execute(String action, String params,final WVCallBackContext wvCallBackContext) {
		AliWvAppMgr.getInstance().getAliWvContext();
		boolean isbl = false;

		final AliWvJSNativeResult result = new AliWvJSNativeResult();
		result.success = true;
		final HashMap<String, String> data = new HashMap<String, String>();
		result.data = data;

		IWVWebView webView = wvCallBackContext.getWebview();

		JSONArray tagsObj = AliWvJsonUtil.parseString(params, OPTION_TAGS);
		// Without a "tags" array nothing is shown and false goes back to the bridge.
		if (tagsObj == null) {
			return isbl;// 不显示
		} else {
			isbl = true;
			mOptionTags = new String[tagsObj.size()];

			for (int i = 0; i < tagsObj.size(); i++) {
				mOptionTags[i] = tagsObj.get(i).toString();
			}

			View.OnClickListener popupClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag is whatever the controller set on the option view; its toString form
					// is what JS receives under "type".
					String tag = view.getTag().toString();

					data.put(OPTION_TAG_TYPE, tag);// 将对应的tag返回
					wvCallBackContext.success(result.toString());
					mPopupController.hide();
				}
			};

			mPopupController = new PopupWindowController(AppUtil.getApplication(), webView.getView(), mOptionTags,
					popupClickListener, null);

			mPopupController.show();
		}

		return isbl;
	}
}
