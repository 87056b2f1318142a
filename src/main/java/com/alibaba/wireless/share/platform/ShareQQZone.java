/*
 * Shares to QQ Zone through ShareHelper.shareToQQorQQZone with its flag set to false. With tokens
 * enabled, that call waits for generateToken to succeed. Without tokens, it runs at once.
 */
package com.alibaba.wireless.share.platform;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;

public class ShareQQZone implements IShare {

	@Override
	public void share(final Context context, final ShareModel shareModel, final ShareCallBack callBack) {
		if (shareModel == null) {
			return;
		}
		if (shareModel.isUseToken()) {
			ShareRequestApi.generateToken(shareModel,new ShareCallBack() {
				
				@Override
				public void onSuccess(Object... objects) {
					// The returned token text is not used here. The model is shared as it is,
					// after generateToken has stored the text in preferences.
					ShareHelper.shareToQQorQQZone(context, shareModel, false);
				}
				
				@Override
				public void onFail() {
					
				}
			});
		} else {
			ShareHelper.shareToQQorQQZone(context, shareModel, false);
		}
		// The activity is finished straight away, before any token reply arrives.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

}
