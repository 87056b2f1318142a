/*
 * Opens an SMS composer filled with share text. With tokens enabled, the model's content is
 * replaced by the generated text, which is then sent. Otherwise the content and URL are joined
 * with a space. shareToSMS picks an intent style by API level, and both styles catch launch
 * failures and return a flag that shareToSMS does not use.
 */
package com.alibaba.wireless.share.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.alibaba.wireless.share.listener.ShareCallBack;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.share.mtop.ShareRequestApi;

public class ShareSMS implements IShare {

	@Override
	public void share(final Context context, final ShareModel shareModel, final ShareCallBack callBack) {
		// Both null models and non-Activity contexts are ignored.
		if (shareModel == null || !(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		if (shareModel.isUseToken()) {
			ShareRequestApi.generateToken(shareModel,new ShareCallBack() {
				
				@Override
				public void onSuccess(Object... objects) {
					if (objects != null && objects[0] instanceof String) {
						// The token text overwrites the model's content, so any later use of this
						// model sees the token text.
						shareModel.setShareContent((String) objects[0]);
						shareToSMS(activity, shareModel.getShareContent());
					}
				}
				
				@Override
				public void onFail() {
					
				}
			});
		} else {
			shareToSMS(activity, shareModel.getShareContent() + " " + shareModel.getShareUrl());
		}
	}

	public static void shareToSMS(Context context, String smsText) {
		// A value greater than 18 means API 19 (KitKat) or later, where
		// Telephony.Sms.getDefaultSmsPackage exists. That is why the lint warning is suppressed on
		// the method below.
		if (Build.VERSION.SDK_INT > 18) {
			shareSMSKitKatOrAfter(context, smsText);
		} else {
			shareSMSbeforeKitKat(context, smsText);
		}
	}

	@SuppressLint("NewApi")
	private static boolean shareSMSKitKatOrAfter(Context context, String smsText) {
		boolean successed = false;
		try {
			String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, smsText);
			// With no default SMS app, the intent is left untargeted, so the system chooses which
			// app handles it.
			if (defaultSmsPackage != null) {
				sendIntent.setPackage(defaultSmsPackage);
			}
			context.startActivity(sendIntent);
			successed = true;
		} catch (Exception e) {
		}
		return successed;
	}

	private static boolean shareSMSbeforeKitKat(Context context, String smsText) {
		// The "smsto:" URI has no recipient, so the user picks one in the composer.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsText);
		boolean successed = false;
		try {
			context.startActivity(intent);
			successed = true;
		} catch (Exception e) {
		}
		return successed;
	}

}
