/*
 * Static helpers for app-wide identity values. Login state and member id are read from the shared
 * LoginStorage session, and getTTID joins the resource channel code with the app's version name.
 */
package com.alibaba.wireless.weidian.common.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.weidian.R;

public class AppUtils {
	public static final String SAVE_FILE_ROOT_DIR = "1688";

	public static Application getApplication() {
		return AppUtil.getApplication();
	}

	/**
	 * Login is judged only by a non-empty session id. The context argument is not used here or in
	 * getMemberID.
	 */
	public static boolean hasLogin(Context context) {
		String sid = LoginStorage.getInstance().getSid();
		return !TextUtils.isEmpty(sid);
	}

	public static String getMemberID(Context context) {
		return LoginStorage.getInstance().getMemberId();
	}

	/**
	 * Falls back to "1001" both when the context is null and when the ttid string resource is
	 * empty.
	 */
	public static final String getChannelCode(Context context) {
		String channel;
		if (context == null) {
			channel = "1001";
		} else {
			channel = context.getString(R.string.ttid);

			if (TextUtils.isEmpty(channel)) {
				channel = "1001";
			}
		}

		return channel;
	}

	public static String getTTID() {
		String ttid = getChannelCode(AppUtil.getApplication()) + "@alibaba_android_" + AppUtil.getVersionName();
		return ttid;
	}
}
