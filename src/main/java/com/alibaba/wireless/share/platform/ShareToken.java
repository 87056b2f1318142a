/*
 * Always requests a share token, whatever isUseToken says, and shows the returned text in a copy
 * dialog.
 */
package com.alibaba.wireless.share.platform;

import android.content.Context;

import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;

public class ShareToken implements IShare {

	@Override
	public void share(final Context context, ShareModel shareModel, final ShareCallBack callBack) {
		if (shareModel == null) {
			return;
		}
		ShareRequestApi.generateToken(shareModel, new ShareCallBack() {
			@Override
			public void onSuccess(Object... objects) {
				// An empty array or a non-string first element ends quietly, so the dialog is not
				// shown.
				if (objects == null || objects.length < 1 || !(objects[0] instanceof String)) {
					return;
				}
				String content= (String) objects[0];
				// The caller's callback is handed to the dialog, and neither path here calls it
				// directly.
				ShareHelper.showCopyDialog(context, content, callBack);
			}

			@Override
			public void onFail() {
			}
		});
	}
}
