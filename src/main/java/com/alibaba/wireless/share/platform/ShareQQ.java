/*
 * Shares to QQ, either as the token text sent to a fixed target activity or through
 * ShareHelper.shareToQQorQQZone with its flag set to true.
 */
package com.alibaba.wireless.share.platform;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;

public class ShareQQ implements IShare {
	@Override
	public void share(final Context context, ShareModel shareModel, final ShareCallBack callBack) {
		if (shareModel == null) {
			return;
		}
		if (shareModel.isUseToken()) {
			ShareRequestApi.generateToken(shareModel,new ShareCallBack() {
				
				@Override
				public void onSuccess(Object... objects) {
					if (objects != null && objects[0] instanceof String) {
						// The token text goes to the QQ package's JumpActivity through
						// ShareHelper.shareToText.
						ShareHelper.shareToText(context, "com.tencent.mobileqq",
								"com.tencent.mobileqq.activity.JumpActivity", (String) objects[0]);
					}
				}
				
				@Override
				public void onFail() {
					
				}
			});
		} else {
			ShareHelper.shareToQQorQQZone(context, shareModel, true);
		}
		// The host activity is finished right after the request starts, without waiting for the
		// token reply, in both branches.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
