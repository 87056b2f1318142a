/*
 * Starts a single sign-on hand-off to another installed app, and reads the result that app sends
 * back. Each launch method builds an SSOSlaveParam with the app key, a version tag, a timestamp
 * and the caller's package name. It adds a fresh random uuid, encrypted with an embedded RSA
 * public key, and a signature over those fields. These are packed into a gateway URI and the
 * matching activity is started. The plain uuid is kept in the static field and in private
 * SharedPreferences. handleResultIntent turns the returned extras into a success or failure
 * callback, and the isSupport/isYunOS helpers let callers choose a launch path beforehand.
 */
package com.ali.user.biz.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ali.user.mobile.rpc.safe.Rsa;
import com.taobao.android.sso.v2.exception.SSOException;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.android.sso.v2.model.SSOSlaveParam;
import com.taobao.android.sso.v2.security.SSOSecurityService;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class SSOLaunch {
	/**
	 * Holds the uuid from the most recent launch; each call to either launch method overwrites it,
	 * so only the latest request's value is kept.
	 */
	private static String uuid;
	public static final String TAG = "Login.TBSsoLogin";
	
	/**
	 * Throws SSOException when either argument is null, when the signing step cannot produce an
	 * encrypted uuid, or when no activity resolves the gateway intent; otherwise returns after
	 * starting that activity.
	 */
	public static void launchTao(Activity context, ISsoRemoteParam ssoRequest)
			throws SSOException {
		if (context == null || ssoRequest == null) {
			throw new SSOException("activity and remoteParam can't be null");
		}
		SSOSlaveParam ssoSlaveRequest = new SSOSlaveParam();
		ssoSlaveRequest.appKey = ssoRequest.getAppKey();
		ssoSlaveRequest.ssoVersion = "android:2";
		ssoSlaveRequest.t = System.currentTimeMillis();
		ssoSlaveRequest.targetUrl = getTargetUrl(context);
		// A new uuid is made for every launch, so two launches never share one value.
		uuid = UUID.randomUUID().toString();
		SharedPreferences preferences = context.getSharedPreferences("uuid",
				Context.MODE_PRIVATE);
		// commit() writes synchronously, so the uuid is stored before the other app is started and
		// can answer.
		preferences.edit().putString("uuid", uuid).commit();
		try {
			// 使用写死的公钥
			String RSAKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCN1SZgYt8OZk+Aq8PSAR2VqLKxvxvz7ASCnCTYJx1oS3dH9y/CWPh6nK6ndAWbnQG7sLyvFBTeZIc6Y7cmUFUiWJg9IZUattq6TO1Jg9OVWun4V2N2aqnOnzzVwFFyWqLMSK7E1aVZ5AXeL4KLJx14ZCxMtbqtAKdIc4Q7y1T3ywIDAQAB";
			if (TextUtils.isEmpty(RSAKey)) {
				Log.e(TAG, "RSAKey == null");
				throw new SSOException("getRsaKeyResult is null");
			} else {
				// Only this ciphertext goes into the URI; the plain uuid stays in this process.
				ssoSlaveRequest.uuidKey = Rsa.encrypt(uuid, RSAKey);
			}
		} catch (SSOException e) {
			// Any SSOException from the key check or encryption is rethrown with the message
			// prefixed, so callers see a single failure type.
			throw new SSOException("get RSA exception===> " + e.getMessage());
		}
		// Signs whatever toMap() returns at this point, after uuidKey is set but before sign
		// itself is assigned, so the signature cannot include itself.
		String sign = SSOSecurityService.getInstace(context.getApplicationContext()).sign(ssoRequest.getAppKey(), ssoSlaveRequest.toMap(), ssoRequest.getAtlas());
		ssoSlaveRequest.sign = sign;
		Intent intent = new Intent();
		intent.setAction("com.taobao.open.intent.action.GETWAY");
		// Values are appended without URL encoding, so any reserved characters in them reach
		// Uri.parse unchanged.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("tbopen://m.taobao.com/sso");
		stringBuilder.append("?appKey=" + ssoSlaveRequest.appKey);
		stringBuilder.append("&ssoVersion=" + ssoSlaveRequest.ssoVersion);
		stringBuilder.append("&t=" + ssoSlaveRequest.t);
		stringBuilder.append("&uuidKey=" + ssoSlaveRequest.uuidKey);
		stringBuilder.append("&targetUrl=" + ssoSlaveRequest.targetUrl); // 客户端包名
		stringBuilder.append("&sign=" + ssoSlaveRequest.sign);
		Uri uri = Uri.parse(stringBuilder.toString());
		intent.setData(uri);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, 0);
		// Checking for a resolving activity first means startActivity is never called with no
		// target, which would throw ActivityNotFoundException.
		boolean isIntentSafe = activities.size() > 0;
		if (isIntentSafe) {
			// NEW_TASK with CLEAR_TASK starts the receiving app in a fresh task rather than on top
			// of the caller's back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} else {
			throw new SSOException("taobao isn't support sso v2");
		}

	}
    /**
     * Same steps as launchTao; only the intent action, the URI scheme and host, and the failure
     * message differ.
     */
    public static void launchYunOS(Activity context, ISsoRemoteParam ssoRequest) throws SSOException{
    	if (context == null || ssoRequest == null) {
			throw new SSOException("activity and remoteParam can't be null");
		}
		SSOSlaveParam ssoSlaveRequest = new SSOSlaveParam();
		ssoSlaveRequest.appKey = ssoRequest.getAppKey();
		ssoSlaveRequest.ssoVersion = "android:2";
		ssoSlaveRequest.t = System.currentTimeMillis();
		ssoSlaveRequest.targetUrl = getTargetUrl(context);
		uuid = UUID.randomUUID().toString();
		SharedPreferences preferences = context.getSharedPreferences("uuid",
				Context.MODE_PRIVATE);
		preferences.edit().putString("uuid", uuid).commit();
		try {
			// 使用写死的公钥
			String RSAKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCN1SZgYt8OZk+Aq8PSAR2VqLKxvxvz7ASCnCTYJx1oS3dH9y/CWPh6nK6ndAWbnQG7sLyvFBTeZIc6Y7cmUFUiWJg9IZUattq6TO1Jg9OVWun4V2N2aqnOnzzVwFFyWqLMSK7E1aVZ5AXeL4KLJx14ZCxMtbqtAKdIc4Q7y1T3ywIDAQAB";
			if (TextUtils.isEmpty(RSAKey)) {
				Log.e(TAG, "RSAKey == null");
				throw new SSOException("getRsaKeyResult is null");
			} else {
				ssoSlaveRequest.uuidKey = Rsa.encrypt(uuid, RSAKey);
			}
		} catch (SSOException e) {
			throw new SSOException("get RSA exception===> " + e.getMessage());
		}
		String sign = SSOSecurityService.getInstace(context.getApplicationContext()).sign(ssoRequest.getAppKey(), ssoSlaveRequest.toMap(), ssoRequest.getAtlas());
		ssoSlaveRequest.sign = sign;
		Intent intent = new Intent();
		intent.setAction("com.yunos.open.intent.action.GETWAY");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("yunosopen://m.yunos.com/sso");
		stringBuilder.append("?appKey=" + ssoSlaveRequest.appKey);
		stringBuilder.append("&ssoVersion=" + ssoSlaveRequest.ssoVersion);
		stringBuilder.append("&t=" + ssoSlaveRequest.t);
		stringBuilder.append("&uuidKey=" + ssoSlaveRequest.uuidKey);
		stringBuilder.append("&targetUrl=" + ssoSlaveRequest.targetUrl); // 客户端包名
		stringBuilder.append("&sign=" + ssoSlaveRequest.sign);
		Uri uri = Uri.parse(stringBuilder.toString());
		intent.setData(uri);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(
				intent, 0);
		boolean isIntentSafe = activities.size() > 0;
		if (isIntentSafe) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} else {
			throw new SSOException("yunos isn't support sso v2");
		}
    }
    /**
     * The package name serves as targetUrl, telling the receiving app which client asked.
     */
    private static String getTargetUrl(Context context) {
    	return context.getPackageName();

    }
    /**
     * Result code 500 passes the whole bundle to onSuccess; any other code fails with that code,
     * and an intent with no extras fails with -1. For example, extras without applySSOTokenResult
     * give getInt 0, so onFail gets code 0. A null listener or intent is ignored silently.
     */
    public static void handleResultIntent(final ILoginListener onActivityResult,
			Intent data) {
		if (onActivityResult == null || data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			int resultCode = bundle.getInt("applySSOTokenResult");
			if (resultCode == 500) {
                onActivityResult.onSuccess(bundle);
			} else {
				onActivityResult.onFail(new SSOException(resultCode, ""));
			}
		} else {
                onActivityResult.onFail(new SSOException(-1, ""));
		}
	}
    /**
     * Returns false when the package is not installed, because getPackageInfo throws
     * NameNotFoundException; otherwise it returns whether the bare gateway URI resolves to any
     * activity.
     */
    public static boolean isSupportTBSsoV2(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo("com.taobao.taobao",
					PackageManager.GET_ACTIVITIES);
			Intent intent = new Intent();
			intent.setAction("com.taobao.open.intent.action.GETWAY");
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("tbopen://m.taobao.com/sso?");
			Uri uri = Uri.parse(stringBuilder.toString());
			intent.setData(uri);
			PackageManager pckManager = context.getPackageManager();
			List<ResolveInfo> activities = pckManager.queryIntentActivities(
					intent, 0);
			boolean isIntentSafe = activities.size() > 0;
			return isIntentSafe;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
    
    public static boolean isYunOS() {
		String property = null;
		String property2 = null;
		try {
			// SystemProperties is not public API, so it is reached by reflection; any failure
			// leaves both values null.
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", String.class);
			property = (String) method.invoke(null, "ro.yunos.version");
			property2 = (String) method.invoke(null,
					"ro.yunos.build.version");
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
		}
		// True when either version property is non-empty; if the lookup failed or the properties
		// are absent, the result is false.
		return (!TextUtils.isEmpty(property) || !TextUtils.isEmpty(property2));
	}

    /**
     * Unlike isSupportTBSsoV2, this skips any installed-package check and relies only on whether
     * the intent resolves.
     */
    public static boolean isSupportYunOSSsoV2(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.yunos.open.intent.action.GETWAY");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("yunos://m.yunos.com/sso?");
		Uri uri = Uri.parse(stringBuilder.toString());
		intent.setData(uri);
		PackageManager pckManager = context.getPackageManager();
		List<ResolveInfo> activities = pckManager.queryIntentActivities(intent,
				0);
		boolean isIntentSafe = activities.size() > 0;
		return isIntentSafe;
	}
}
