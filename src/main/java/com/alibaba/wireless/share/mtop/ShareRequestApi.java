/*
 * Static entry points for the share-related async network calls, each sent through a new
 * AliApiProxy. generateToken builds a token request from a ShareModel, and when the reply arrives
 * it assembles the final share text. It then stores that text in shared preferences and passes it
 * to the caller's ShareCallBack. The platform share classes call generateToken and act on the text
 * they receive in onSuccess.
 */
package com.alibaba.wireless.share.mtop;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.share.ShareRequestListener;
import com.alibaba.wireless.share.SharedPrefsUtil;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.util.AppUtil;

public class ShareRequestApi {

	/**
	 * Results go straight to the caller's listener. This method does no processing of its own.
	 */
	public static void requestShortUrl(String params, NetDataListener listener) {
		AliQrcodeGenShareUrlRequest request = new AliQrcodeGenShareUrlRequest();
		request.setParams(params);

		AliApiProxy apiProxy = new AliApiProxy();
		apiProxy.asyncApiCall(request,
				AliQrcodeGenShareUrlResponse.class, listener);
	}
	public static void requestParseZhiToken(String token, NetDataListener listener) {
		MtopAlibabaChinaActivitySharetokenParseRequest request = new MtopAlibabaChinaActivitySharetokenParseRequest();
		request.setToken(token);
		AliApiProxy proxy=new AliApiProxy();
		proxy.asyncApiCall(request, MtopAlibabaChinaActivitySharetokenParseResponse.class, listener);
	}
	/**
	 * A null model returns without calling either callback method, so the caller is never told
	 * anything. Button labels fall back to fixed defaults when the model's names are empty. The
	 * icon link is set only for a non-empty picture URL.
	 */
	public static void generateToken(final ShareModel shareModel, final ShareCallBack callBack) {
		if (shareModel == null) {
			return;
		}
		MtopAlibabaChinaActivitySharetokenCreateRequest request = new MtopAlibabaChinaActivitySharetokenCreateRequest();
		request.setContent(shareModel.getShareContent());
		if (!TextUtils.isEmpty(shareModel.getSharePicUrl())) {
			request.setIconLink(shareModel.getSharePicUrl());
		}
		request.setTitle(shareModel.getShareTitle());
		request.setBizType("SHORT");
		request.setSource(shareModel.getFromWhere());
		request.setRightBtnLink(shareModel.getShareUrl());
		if (TextUtils.isEmpty(shareModel.getRightButtonName())) {
			request.setRightBtnText("立即查看");
		} else {
			request.setRightBtnText(shareModel.getRightButtonName());
		}
		if (TextUtils.isEmpty(shareModel.getLeftButtonName())) {
			request.setLeftBtnText("取消");
		} else {
			request.setLeftBtnText(shareModel.getLeftButtonName());
		}
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(request, MtopAlibabaChinaActivitySharetokenCreateResponse.class,
				new ShareRequestListener<MtopAlibabaChinaActivitySharetokenCreateResponseData>() {
					@Override
					public void onUIDataArrive(Object apicontext, MtopAlibabaChinaActivitySharetokenCreateResponseData res) {
						// A null response reports onFail. Otherwise the text either comes from the
						// fixed format or is built by replacing the placeholders "sk_share_token"
						// and "sk_share_url" in the model's template.
						if (res != null) {
							String shareText;
							if (TextUtils.isEmpty(shareModel.getShareTemplate())) {
								String shareContent=shareModel.getShareContent();
								// The content is cut down in place on the model, so callers see
								// the shortened value afterwards. For example, 25 characters of
								// content become its first 20.
								if (!TextUtils.isEmpty(shareContent) && shareContent.length()>20){
									shareModel.setShareContent(shareContent.substring(0, 20));
								}
								shareText = String.format("长按复制，打开手机阿里新版或支付宝查看【%s】%s %s"
										, shareModel.getShareContent()
										, res.getResult()
										, shareModel.getShareUrl());
							} else {
								shareText = shareModel.getShareTemplate().replace("sk_share_token", res.getResult());
								shareText = shareText.replace("sk_share_url", shareModel.getShareUrl());
							}
							setClipText(AppUtil.getApplication(), shareText);
							callBack.onSuccess(shareText);
						} else {
							callBack.onFail();
						}
					}

					@Override
					public void onUIProgress(Object apicontext, String desc, int size, int total) {

					}
		});
	}

	/**
	 * Despite the name, this writes the text to shared preferences under the key "tokens", not to
	 * the clipboard.
	 */
	private static void setClipText(Context context, String content) {
		SharedPrefsUtil.putString(context, "tokens", content);
	}
}
