/*
 * Routes share requests built from a ShareModel to chat, social, text and image-share targets, and
 * also handles the reverse flow of recognising a share token left on the clipboard. The outgoing
 * path asks ShareRequestApi for a short URL, then hands the model to a platform object from
 * ShareFactory; the WeChat and multi-picture paths download images before sending. The token path
 * reads the clipboard, finds a checksummed alphanumeric token, asks the server to parse it and
 * shows a ShareRecZhiDialog with or without an icon. showCopyDialog stores a generated token under
 * the "tokens" preference, and isMyToken compares against that value to tell the user's own token
 * from someone else's.
 */
package com.alibaba.wireless.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.log.ShareLogTypeCode;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.GenShareUrlResponseData;
import com.alibaba.wireless.share.mtop.MtopAlibabaChinaActivitySharetokenParseResponseData;
import com.alibaba.wireless.share.mtop.ShareRequestApi;
import com.alibaba.wireless.share.platform.IShare;
import com.alibaba.wireless.share.platform.ShareFactory;
import com.alibaba.wireless.share.util.ClipboardUtil;
import com.alibaba.wireless.share.util.ImageDownloadHelper;
import com.alibaba.wireless.share.view.ShareGenZhiDialog;
import com.alibaba.wireless.share.view.ShareRecZhiDialog;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AliOnLineSettings;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;
import com.alibaba.wireless.widget.dialog.CustomDialog;
import com.alibaba.wireless.widget.dialog.LoadingDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享工具类
 **/
public class ShareHelper {

    /**
     * Platform codes passed as whichApp to share and on to ShareFactory.create; the values 10 to
     * 15 are not defined here, and SHARE_QR is 16.
     */
    public static final int SHARE_WX = 1;
    public static final int SHARE_WX_TIMELINE = 2;
    public static final int SHARE_QQ = 3;
    public static final int SHARE_QQZONE = 4;
    public static final int SHARE_DD = 5;
    public static final int SHARE_SINA = 6;
    public static final int SHARE_SMS = 7;
    public static final int SHARE_TOKEN = 8;
    public static final int SHARE_CLIP = 9;
    public static final int SHARE_QR = 16;

    /**
     * Empty; calling it has no effect.
     */
    public static void init(){}

    /**
     * Convenience overload with no callback; the Activity is passed on as the Context.
     */
    public static void share(Activity activity, ShareModel shareModel, int whichApp)
    {
        share(activity, shareModel, whichApp, null);
    }

    /**
     * Returns at once; the actual share happens in onUIDataArrive once the short-URL request
     * replies. A null context or model ends silently, without calling the callback.
     */
    public static void share(final Context context, final ShareModel shareModel, final int whichApp, final ShareCallBack callBack)
    {
        if (context == null || shareModel == null)
        {
            return;
        }
        JSONObject requestParameter = new JSONObject();
        // The model's current URL goes out as the "newurl" field of the JSON request body.
        requestParameter.put("newurl", shareModel.getShareUrl());
        ShareRequestApi.requestShortUrl(requestParameter.toString(), new ShareRequestListener<GenShareUrlResponseData>() {
            @Override
            public void onUIDataArrive(Object apicontext, GenShareUrlResponseData res) {
                // A successful reply overwrites the model's URL with the shortened one before
                // sharing, so the caller's ShareModel is changed. A null or failed reply still
                // shares, using the original URL.
                if (res != null && res.isGenResult()) {
                    shareModel.setShareUrl(res.getShareUrl());
                    IShare sharePlatform = ShareFactory.create(whichApp);
                    sharePlatform.share(context, shareModel, callBack);
                } else {
                    IShare sharePlatform = ShareFactory.create(whichApp);
                    sharePlatform.share(context, shareModel, callBack);
                }
            }

            // Progress reports are ignored.
            @Override
            public void onUIProgress(Object apicontext, String desc, int finishTaskCount, int totalTaskCount) {

            }
        });
    }

    /**
     * Starts WeChat's launcher activity, looked up by package name; a null context does nothing.
     */
    public static void openWeixin(Context mContext){
        if(null != mContext){
            //开启微信
            String packageName = "com.tencent.mm";
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                    packageName);
            mContext.startActivity(intent);
        }
    }

    /**
     * Starts QQ's launcher activity, looked up by package name; a null context does nothing.
     */
    public static void openQQ(Context mContext){
        if(null != mContext){
            //开启QQ
            String packageName = "com.tencent.mobileqq";
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            mContext.startActivity(intent);
        }
    }

	/**
	 * Acts only when context is an Activity, because shareToQQ takes an Activity; any other
	 * context returns without feedback.
	 */
	public static void shareToQQorQQZone(final Context context, ShareModel shareModel, boolean iSQQ) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareModel.getShareContent());
			sendIntent.setType("text/plain");

			Bundle params = new Bundle();
			// req_type is passed unchanged, and cflag selects QQ (0) or QQ Zone (1); the other
			// keys carry the model's title, content, URL and picture plus a fixed app name.
			params.putInt("req_type", 1);
			params.putString("title", shareModel
					.getShareTitle());
			params.putString("summary", shareModel
					.getShareContent());
			params.putString("targetUrl", shareModel
					.getShareUrl());
			params.putString("imageUrl", shareModel
					.getSharePicUrl());
			params.putString("appName", "阿里巴巴");
			if (iSQQ) { //qq的分享
				params.putInt("cflag", 0);
			} else { //qqzone的分享
				params.putInt("cflag", 1);
			}

			// A null listener is passed, so the outcome of the QQ share is never reported back to
			// the caller.
			Tencent.createInstance(ShareConfig.QQSHAREAPPID,
					AppUtil.getApplication()).shareToQQ(activity, params, null);
		}
	}
	 
	/**
	 * Sends a WeChat web-page message built from the model to a chat when isWechat is true,
	 * otherwise to the timeline. onSuccess means the request was handed to the WeChat API, not
	 * that the user finished sharing.
	 */
	public static void shareToWechatOrTimeLine(Context context, ShareModel shareModel,
			final boolean isWechat, final ShareCallBack callBack) {
		
		// An app id from the online settings takes precedence; an empty value falls back to
		// ShareConfig.WXSHAREAPPID.
		String wxAppId = AliOnLineSettings.instance().getOnlineEnvStr(ShareConfig.WXSHAREAPPID);
		if (TextUtils.isEmpty(wxAppId)) {
			wxAppId = ShareConfig.WXSHAREAPPID;
		}
		final IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareModel.getShareUrl();
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareModel.getShareTitle();
		msg.description = shareModel.getShareContent();

		// Without a picture URL the request is sent at once; with one, sending waits for the
		// download so that the thumbnail can be attached.
		String picUrl = shareModel.getSharePicUrl();
		if (TextUtils.isEmpty(picUrl)) { // 没填写缩略图
			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id of the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (isWechat) { // 发送给微信的好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else { // 发送给微信的信息流
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			api.sendReq(req);
			if (callBack != null) {
				callBack.onSuccess();
			}
		}else{
			ImageService imageService = ServiceManager.get(ImageService.class);
			imageService.asynDownloadImageData(picUrl, new ImageDataListener() {
				@Override
				public void onResponse(byte[] response, boolean isChanged) {
					byte[] imageData = response;
					// 缩略图
					Bitmap thumb = ImageUtil.convertBytesToBitmap(imageData);
					// The decoded bitmap goes through DisplayUtil.compressImage with the argument
					// 32 before being set as the thumbnail.
					thumb = DisplayUtil.compressImage(thumb, 32);
					msg.setThumbImage(thumb);
					
					final SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					if (isWechat) { // 发送给微信的好友
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else { // 发送给微信的信息流
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// Same request construction as the branch without a picture, now carrying the
					// thumbnail.
					api.sendReq(req);
					if (callBack != null) {
						callBack.onSuccess();
					}
				}
			});
		}
	}

    /**
     * 直接跳转到信息界面，可以是短信或彩信
     * @param context
     * @param apkName
     * @param activityName
     * @param content
     */
	public static void shareToText(Context context, String apkName, String activityName, String content) {
		// Empty or null content starts nothing. Otherwise the named package's activity is targeted
		// explicitly with the text, so no chooser appears.
		if(!TextUtils.isEmpty(content)){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setComponent(new ComponentName(apkName, activityName));
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);

			context.startActivity(intent);
		}
	}

	/**
	 * Shares the model's pictures, or only its text, to one explicit activity, then finishes the
	 * calling Activity. A missing package, activity or model fails through the callback, while a
	 * context that is not an Activity returns with no callback at all.
	 */
	public static void shareMultiPics(final Context context, final String apkName, final String activityName,
			final ShareModel shareModel, final ShareCallBack callBack) {
		
		if (apkName == null || activityName == null || shareModel == null) {
			if (callBack != null) {
				callBack.onFail();
			}
			return;
		}
		
		if (!(context instanceof Activity)) {
			return;
		}
		
		final Activity activity = (Activity) context;
		
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(apkName, activityName));
		List<String> picList = shareModel.getSharePicUrls();
		
		// With no picture list and no single picture, WeChat gets a web-page share and other
		// targets get plain text. The Activity is finished in both cases.
		if (((picList == null) || (picList.size() == 0)) && TextUtils.isEmpty(shareModel.getSharePicUrl())) {
		    if("com.tencent.mm".equals(apkName)){
		    	// isWechat is false here, so this goes to the WeChat timeline, and callBack is not
		    	// passed on.
		    	shareToWechatOrTimeLine(context, shareModel, false, null);
		    } else {
		    	intent.setType("text/plain");
		    	String shareContent = shareModel.getShareContent();
		    	intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		    	context.startActivity(intent);
		    	if (callBack != null) {
		    		callBack.onSuccess("");
		    	}
		    }
			activity.finish();
		    return;
		}

		// Only the single picture URL is available, so it becomes a one-item list.
		if ((picList == null) || (picList.size() == 0)) {
			picList = new ArrayList<String>();
			picList.add(shareModel.getSharePicUrl());
		}

		// ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry the whole list of Uris.
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);

	    // The loading dialog stays up while the Runnable given to AliThreadPool.runNow downloads
	    // the pictures, and is dismissed after the share intent starts.
	    final LoadingDialog loadingDialog = LoadingDialog.show(activity, "图片下载中，请稍后。。。", true);
	    final List<String> finalPicList = picList;
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                ImageDownloadHelper helper = new ImageDownloadHelper(finalPicList);
                // syncBatchDownload returns only once the batch is done. If no picture downloads,
                // ShareConfig.defaultPicUrl is downloaded in its place, and that list can still
                // come back empty.
                ArrayList<Uri> imageUris = helper.syncBatchDownload();
                if (imageUris.size() == 0) {
                    // 下载失败，则展示默认图片
                    List<String> defalutPicList = new ArrayList<String>();
                    defalutPicList.add(ShareConfig.defaultPicUrl);
                    ImageDownloadHelper helper1 = new ImageDownloadHelper(defalutPicList);
                    imageUris = helper1.syncBatchDownload();
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                
                // 分享文案
                String shareContent = shareModel.getShareContent();
                // The WeChat target gets its caption in the "Kdescription" extra; every other
                // target gets EXTRA_TEXT.
                if("com.tencent.mm".equals(apkName)){
                	intent.putExtra("Kdescription", shareContent);
                } else {
                	intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                }
                context.startActivity(intent);
                loadingDialog.dismiss();
                // Finishing the Activity is posted through Handler_ instead of being called
                // directly inside the pool Runnable.
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                    	activity.finish();
                    }
                });

                if (callBack != null) {
                    callBack.onSuccess("");
                }
            }
        });
    }

	public static Map<String, ResolveInfo> getShareAppMap(Context mContext) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND, (Uri) null);
		shareIntent.setType("image/*");
		List<ResolveInfo> apps;
		final PackageManager pm = mContext.getPackageManager();
		Map<String, ResolveInfo> appMap = null;
		try {
			apps = pm.queryIntentActivities(shareIntent, 0);
			appMap = new HashMap<String, ResolveInfo>();
			for (final ResolveInfo app : apps) {
				appMap.put(app.activityInfo.packageName, app);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return appMap;
	}

	/**
	 * True only when the text equals the token last stored under "tokens" by showCopyDialog; a
	 * null argument gives false.
	 */
	public static boolean isMyToken(String zhiToken) {
		boolean isMyToken = false;
		if (zhiToken != null) {
		 	String myTokens = SharedPrefsUtil.getString(AppUtil.getApplication(), "tokens");
			if (myTokens.equals(zhiToken)) {
				isMyToken = true;
			}
		}
		return isMyToken;
	}

	/**
	 * Reads the "isShowMyToken" preference flag.
	 */
	public static boolean isChecked() {
		boolean isChecked = SharedPrefsUtil.getBoolean(AppUtil.getApplication(), "isShowMyToken");
		return isChecked;
	}

    /**
     * Runs only when AppUtil.isFromOtherApp is set. isMyToken is checked against the whole
     * clipboard text, while the server is asked about the token extracted from it. No dialog
     * appears when no token is found, or when the text is the user's own token and isShowMyToken
     * is set.
     */
    public static void recognizeZhiToken(final Context context) {
        if (AppUtil.isFromOtherApp) {
			final String text = ClipboardUtil.getClipboardText(context);
			String zhiToken = getZhiToken(text, ShareConfig.tokenLength);
			boolean isChecked = isChecked();
			boolean isMyToken = isMyToken(text);
			
			// token是自己的并且勾选了可见,或者为空,不弹出
			if ((!isMyToken || !isChecked) && !TextUtils.isEmpty(zhiToken)) {
				// 清除剪贴板
				ClipboardUtil.clearClipboard(context);
				// The clipboard was cleared just before this request, so a later call does not
				// recognise the same token again.
				ShareRequestApi.requestParseZhiToken(zhiToken,
						new ShareRequestListener<MtopAlibabaChinaActivitySharetokenParseResponseData>() {
					
							@Override
							public void onUIDataArrive(Object apicontext,
									final MtopAlibabaChinaActivitySharetokenParseResponseData res) {
								// A null reply shows nothing. A reply with an icon link gets the
								// icon dialog; any other reply gets the text-only dialog.
								if (res != null) {
									if (TextUtils.isEmpty(res.getIconLink())) {
										shownNoIconDialog(context, res, text);
									} else {
										shownIconDialog(context, res, text);
									}
								}
							}

							@Override
							public void onUIProgress(Object apicontext,
									String desc, int finishTaskCount,
									int totalTaskCount) {
								
							}
						});
			}
		}
	}

	/**
	 * 展现有图片的弹框
	 * 
	 * @param res
	 */
	private static void shownIconDialog(final Context context,
			final MtopAlibabaChinaActivitySharetokenParseResponseData res, final String zhiToken) {

		// Shows the dialog at once in its loading state, then fills it when the icon arrives. A
		// 30-second timeout competes with the download, and the download cancels the timeout
		// before it posts its own update.
		if (res != null) {
			ShareRecZhiDialog zhiDialog = new ShareRecZhiDialog(context);
			
			boolean isMyToken = isMyToken(zhiToken);
			if (isMyToken) {
				zhiDialog.shareShowItself();
			} else {
				zhiDialog.shareShowItselfInvisiable();
			}
			zhiDialog.show();
			
			final ShareRecZhiDialog finalZhiDialog = zhiDialog;
			final ImageService imageService = ServiceManager.get(ImageService.class);
			// If the timeout fires first, the dialog switches to the reload-failed state and
			// ImageService.stop is called.
			final Runnable timeOutRunnable = new Runnable() {
				@Override
				public void run() {
					finalZhiDialog.stopAnim();
					finalZhiDialog.showContentReoloadFail();
					imageService.stop();
				}
			};
			// 30秒内图片未加载完成则显示加载失败
			Handler_.getInstance().postDelayed(timeOutRunnable,
					30000L);
			imageService.asynDownloadImageData(res.getIconLink(),
					new ImageDataListener() {
						@Override
						public void onResponse(byte[] response, boolean isChanged) {
							// A null response takes the failure branch below; dialog updates from
							// either branch are posted through Handler_.
							if (response != null) {
								byte[] imageData = response;
								try {
									Bitmap image = ImageUtil.convertBytesToBitmap(imageData);
									// A BitmapDrawable is built even from a null bitmap; bounds
									// are set only when decoding succeeded.
									final BitmapDrawable imgDrawable = new BitmapDrawable(image);
									if (image != null) {
										imgDrawable.setBounds(0, 0, image.getWidth(),
												image.getHeight());
									}
									// Cancelling the timeout here keeps it from replacing the
									// filled dialog with the failure state.
									Handler_.getInstance().removeCallbacks(timeOutRunnable);
									Handler_.getInstance().post(new Runnable() {
										@Override
										public void run() {
											// Button texts from the server win; empty ones fall
											// back to fixed defaults.
											if (!TextUtils.isEmpty(res.getRightBtnText())) {
												finalZhiDialog.setOnConfirmText(res.getRightBtnText());
											} else {
												finalZhiDialog.setOnConfirmText("立即查看");
											}

											if (!TextUtils.isEmpty(res.getLeftBtnText())) {
												finalZhiDialog.setOnCancelText(res.getLeftBtnText());
											} else {
												finalZhiDialog.setOnCancelText("取消");
											}
											finalZhiDialog.setNormalShowInfo(res.getContent(),
													null, imgDrawable, new CustomDialog.DialogCallback() {
														@Override
														public void onPositive() {
															super.onPositive();
															// The confirm button navigates to the right-button
															// link from the reply.
															Nav.from(null).to(Uri.parse(res.getRightBtnLink()));
															finalZhiDialog.dismiss();
														}

														@Override
														public void onNegative() {
															super.onNegative();
															finalZhiDialog.dismiss();
														}
													});
											finalZhiDialog.showContentNormal();
											finalZhiDialog.stopAnim();
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A null image response also cancels the timeout, then shows the
								// failure state.
								Handler_.getInstance().removeCallbacks(timeOutRunnable);
								Handler_.getInstance().post(new Runnable() {
									@Override
									public void run() {
										showLoadFailedDialog(context, finalZhiDialog, imageService);
										// Set after showLoadFailedDialog's own callback. Its retry
										// dismisses this dialog and builds a new icon dialog from
										// the same reply, without a new server request.
										finalZhiDialog.setReloadFail(new CustomDialog.DialogCallback() {
											@Override
											public void onNegative() {
												super.onNegative();
												finalZhiDialog.dismiss();
											}

											@Override
											public void onPositive() {
												super.onPositive();
												finalZhiDialog.dismiss();
												shownIconDialog(context, res, zhiToken);
											}
										});
									}
								});
							}
						}
					});
		}

	}
	
	/**
	 * Switches the dialog to its reload-failed state and stops image loading. "重新加载" runs
	 * clipboard recognition again from the start, unless the caller sets its own reload callback.
	 */
	private static void showLoadFailedDialog(final Context context, final ShareRecZhiDialog zhiDialog, final ImageService imageService) {
		// A null dialog or image service does nothing.
		if (zhiDialog == null || imageService == null) {
			return;
		}
		zhiDialog.stopAnim();
		zhiDialog.showContentReoloadFail();
		imageService.stop();
		// Only the confirm text changes here; the failure layout itself comes from
		// showContentReoloadFail.
		zhiDialog.setOnConfirmText("重新加载");
		zhiDialog.setReloadFail(new CustomDialog.DialogCallback(){
			@Override
			public void onNegative() {
				super.onNegative();
				zhiDialog.dismiss();
			}

			@Override
			public void onPositive() {
				super.onPositive();
				// Retry goes back through recognizeZhiToken, which reads the clipboard again
				// instead of reusing the current reply.
				recognizeZhiToken(context);
			}
		});
	}

	/**
	 * 展现无图片的弹框
	 * @param res
	 */
	private static void shownNoIconDialog(final Context context,
			final MtopAlibabaChinaActivitySharetokenParseResponseData res, final String zhiToken) {

		// Text-only variant, built and shown in one step with the reply's title and content, and
		// with no image or timeout.
		if (res != null) {
			final ShareRecZhiDialog zhiDialog = new ShareRecZhiDialog(context);
			zhiDialog.setOnConfirmText("立即查看");
			
			boolean isMyToken = isMyToken(zhiToken);
			if (isMyToken) {
				zhiDialog.shareShowItself();
			} else {
				zhiDialog.shareShowItselfInvisiable();
			}
			
			zhiDialog.setNormalShowInfo(res.getTitle(), res.getContent(), null, new CustomDialog.DialogCallback() {
				@Override
				public void onPositive() {
					super.onPositive();
					// The confirm button navigates to the right-button link from the reply, then
					// dismisses the dialog.
					Nav.from(null).to(Uri.parse(res.getRightBtnLink()));
					zhiDialog.dismiss();
				}

				@Override
				public void onNegative() {
					super.onNegative();
					zhiDialog.dismiss();
				}
			});
			zhiDialog.showContentNormal();
			zhiDialog.show();

			
		}
	}

	/**
	 * Returns exactly lenth characters from the first alphanumeric run whose last two characters
	 * match a checksum of the characters before them. For lenth 10, a run starting at i gives
	 * token = chars i..i+7 and verify = chars i+8..i+9. Null content gives "" and no match gives
	 * null, and TextUtils.isEmpty treats both as empty.
	 */
	private static String getZhiToken(String content, int lenth) {
		if (content == null)
			return "";
		for (int i = 0; i < content.length(); i++) {
			StringBuilder sb = new StringBuilder();
			int j;
			for (j = i; j < content.length()
					&& isAlphabetorNumber(content.charAt(j)); j++) {
				sb.append(content.charAt(j));
				// Keeps extending until exactly lenth characters are collected; a run that ends
				// sooner leaves the inner loop without any check.
				if (sb.length() < lenth)
					continue;

				String token = sb.substring(0, lenth - 2);
				String verify = sb.substring(lenth - 2, lenth);
				int sum = 0;
				for (int k = 0; k < token.length(); k++) {
					char c = token.charAt(k);
					// int arithmetic wraps silently on overflow; only the low 16 bits of sum are
					// used below.
					sum = ((sum << 17) * c) + c;
				}

				String newVerify = "";
				// Each of the two low bytes is reduced modulo 26 to a lowercase letter. For
				// example, a byte of 0x1C (28) gives 28 % 26 = 2, which is 'c'.
				newVerify += (char) (((sum & 0xFF00) >> 8) % 26 + 'a');
				newVerify += (char) ((sum & 0x00FF) % 26 + 'a');

				if (verify.equals(newVerify)) {
					return sb.toString();
				}

				// A failed check ends this start position; the outer loop retries from the next
				// character.
				break;
			}

		}
	
		return null;
	}

	/**
	 * ASCII digits and letters only; any other character, including non-ASCII letters, ends a run.
	 */
	private static boolean isAlphabetorNumber(char ch) {
		return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z')
				|| (ch >= 'a' && ch <= 'z');
	}

    /**
     * 显示Dialog
     *
     * @param title
     */
    public static void showCopyDialog(final Context activity, String title,
            final ShareCallBack shareCallBack) {
        // Copies the token to the clipboard and stores it under "tokens" as the user's own token
        // before asking whether to go and paste it.
        ClipboardManager clipboardManager = (ClipboardManager) AppUtil
                .getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText(null, title);
        clipboardManager.setPrimaryClip(textCd);
        // 对我的tokens进行赋值
		SharedPrefsUtil.putString(AppUtil.getApplication(), "tokens", title);
        // The positive button reports success to the callback if there is one, otherwise it opens
        // WeChat. The negative button reports failure and clears the clipboard. In both cases a
        // context that is an Activity is finished.
        ShareGenZhiDialog.showDialogWithTitle(activity, "阿里口令已生成", title,null,
                "去粘贴", "不分享了", new CustomDialog.DialogCallback() {
                    @Override
                    public void onPositive() {
                        super.onPositive();
                        UTLog.pageButtonClickExt(ShareLogTypeCode.SHARE_WECHAT_PASTE);
                        if (shareCallBack != null) {
                            shareCallBack.onSuccess();
                        } else {
                            openWeixin(AppUtil.getApplication());
                        }
                        if (activity instanceof Activity) {
                            ((Activity) activity).finish();
                        }
                    }

                    @Override
                    public void onNegative() {
                        super.onNegative();
                        UTLog.pageButtonClickExt(ShareLogTypeCode.SHARE_WECHAT_CANCLE);
                        if (shareCallBack != null) {
                            shareCallBack.onFail();
                        }
                        // 清除剪贴板
                        ClipboardUtil.clearClipboard(AppUtil.getApplication());
                        if (activity instanceof Activity) {
                            ((Activity) activity).finish();
                        }
                    }
                });
    }
}
