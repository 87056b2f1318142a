/*
 * Shares to Sina Weibo by sending the model, with its content rewritten, to the Weibo composer
 * activity through ShareHelper.shareMultiPics. No token path exists here.
 */
package com.alibaba.wireless.share.platform;

import android.content.Context;

import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;

public class ShareSina implements IShare {

	@Override
	public void share(Context context, ShareModel shareModel, ShareCallBack callBack) {
		if (shareModel == null) {
			return;
		}
		String content=null;
		// For the source "_others", the title is used instead of the content.
		if ("_others".equals(shareModel.getFromWhere())) {
			content=shareModel.getShareTitle();
		}else{
			content=shareModel.getShareContent();
		}
		// This rewrites the model's content in place. Sharing the same model again would append
		// the URL a second time.
		shareModel.setShareContent(content+ " " + shareModel.getShareUrl());
		ShareHelper.shareMultiPics(context, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity",
				shareModel, null);
	}

}
