/*
 * Copies share text to the clipboard and shows a toast. With tokens enabled, it uses the text
 * returned by generateToken. Otherwise it joins the content and URL directly, with no separator.
 */
package com.alibaba.wireless.share.platform;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;
import com.alibaba.wireless.share.util.ClipboardUtil;
import com.alibaba.wireless.util.ToastUtil;

public class ShareClip implements IShare {
	@Override
	public void share(final Context context, ShareModel shareModel, final ShareCallBack callBack) {
		// Anything other than an Activity context is ignored. The activity is captured so the
		// async callback can use it.
		if (shareModel == null || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		if (shareModel.isUseToken()) {
			ShareRequestApi.generateToken(shareModel,new ShareCallBack() {
				
				@Override
				public void onSuccess(Object... objects) {
					if (objects != null && objects[0] instanceof String) {
						shareToClip(activity, (String) objects[0]);
					}
				}
				
				@Override
				public void onFail() {
					// Only the failure path shows a toast on the activity. The success path uses
					// the global toast inside shareToClip.
					ToastUtil.show(activity, "复制失败");
					
				}
			});
		} else {
			shareToClip(activity, shareModel.getShareContent() + shareModel.getShareUrl());
		}
	}

	public static void shareToClip(Context context, String text) {
		ClipboardUtil.setClipboardText(context, text);
		ToastUtil.showToast("复制成功");
	}

}
