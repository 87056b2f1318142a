/*
 * Sends a share to the DingTalk SDK as either a plain-text message or a web-page message. With
 * tokens enabled, it waits for generateToken and sends the returned text. Without tokens, an empty
 * picture URL selects text made of the content and URL, while a picture URL selects a web-page
 * card. Each send creates its own API instance from ShareConfig.DDSHAREAPPId.
 */
package com.alibaba.wireless.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.share.ShareConfig;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class ShareDD implements IShare {

	@Override
	public void share(final Context context, ShareModel shareModel, ShareCallBack callBack) {
		if (shareModel == null) {
			return;
		}
		if (shareModel.isUseToken()) {
			ShareRequestApi.generateToken(shareModel, new ShareCallBack() {
				@Override
				public void onSuccess(Object... objects) {
					if (objects != null && objects[0] instanceof String) {
						shareToDingTalkText(context, (String) objects[0]);
					}
				}

				@Override
				public void onFail() {
				}
			});
			// The return keeps the non-token branches from also running while the token request is
			// still pending.
			return;
		}

		if (TextUtils.isEmpty(shareModel.getSharePicUrl())) {
			// For example, content "A" and URL "B" are sent as the text "A B".
			shareToDingTalkText(context, shareModel.getShareContent() + " " + shareModel.getShareUrl());
		} else {
			shareToDingTalkWeb(context, shareModel);
		}
	}

	public static void shareToDingTalkWeb(Context context, ShareModel shareModel) {
		if (shareModel == null) {
			return;
		}
		IDDShareApi mddShareApi = DDShareApiFactory.createDDShareApi(context, ShareConfig.DDSHAREAPPId, true);
		// The web-page card carries the share URL, and its media message carries the title,
		// content and picture URL as the thumbnail.
		DDWebpageMessage webPageObject = new DDWebpageMessage();
		webPageObject.mUrl = shareModel.getShareUrl();
		DDMediaMessage webMessage = new DDMediaMessage();
		webMessage.mMediaObject = webPageObject;
		webMessage.mTitle = shareModel.getShareTitle();
		webMessage.mContent = shareModel.getShareContent();
		webMessage.mThumbUrl = shareModel.getSharePicUrl();
		SendMessageToDD.Req webReq = new SendMessageToDD.Req();
		webReq.mMediaMessage = webMessage;
		mddShareApi.sendReq(webReq);
	}

	public static void shareToDingTalkText(Context context, String shareContent) {
		IDDShareApi mddShareApi = DDShareApiFactory.createDDShareApi(context, ShareConfig.DDSHAREAPPId, true);
		DDTextMessage ddTextMessage = new DDTextMessage();
		ddTextMessage.mText = shareContent;
		SendMessageToDD.Req webReq = new SendMessageToDD.Req();
		DDMediaMessage ddMediaMessage = new DDMediaMessage();
		ddMediaMessage.mMediaObject = ddTextMessage;
		webReq.mMediaMessage = ddMediaMessage;
		mddShareApi.sendReq(webReq);
	}

}
