/*
 * Shares a model through an external app's share screen, but only when the model is non-null and
 * the context is an Activity. With a token, the generated token string replaces the share content
 * before the multi-picture share. Without one, a direct helper call shares and the Activity is
 * finished at once.
 */
package com.alibaba.wireless.share.platform;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.share.ShareHelper;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;

public class ShareWeChatTimeLine implements IShare{

	@Override
	public void share(final Context context, final ShareModel shareModel, final ShareCallBack callBack) {
		if(null != shareModel && context instanceof Activity){
			if(shareModel.isUseToken()){
				ShareRequestApi.generateToken(shareModel, new ShareCallBack(){
					@Override
					public void onSuccess(Object... obj) {
						if(null != obj && obj[0] instanceof String){
							shareModel.setShareContent((String)obj[0]);
							ShareHelper.shareMultiPics(context, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", shareModel, callBack);
						}
					}
					@Override
					public void onFail() {}
				});
			}else{
				ShareHelper.shareToWechatOrTimeLine(context, shareModel, false, callBack);
				((Activity)context).finish();
			}
		}
	}

}
