/*
 * Shares to WeChat through ShareHelper, picking the call by whether tokens are enabled. Only an
 * Activity context is accepted.
 */
package com.alibaba.wireless.share.platform;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;

public class ShareWeChat implements IShare {

	@Override
	public void share(Context context, ShareModel shareModel, ShareCallBack callBack) {
		if (shareModel == null || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		if (shareModel.isUseToken()) {
			// The token path does not finish the activity here, unlike the direct path below.
			ShareHelper.share(activity, shareModel, 8);
		} else {
			ShareHelper.shareToWechatOrTimeLine(activity, shareModel, true, null);
			activity.finish();
		}
	}
}
