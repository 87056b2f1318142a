/*
 * Wraps the pay service for web pages. Payment, password check and account authorisation each
 * build a listener, initialise PayService with the held activity, and then start the call. Payment
 * results move the page by reloading the web context or navigating to a URL. Password results and
 * authorisation failures go back through the alipay1688 JS bridge. A successful authorisation
 * extracts an open id and asks the service for the user id, which is delivered to the caller's
 * listener. Public entry points are synchronized on the manager.
 */
package com.alibaba.wireless.windvane.support;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.AuthListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.forwing.jsapi.AliPayHandler;
import com.alibaba.wireless.windvane.web.JsHandlerInterface;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

	/**
	 * Passed to every PayService.init call and used as the Nav source, which is why the
	 * constructor rejects null.
	 */
	private Activity mActivity;
	private static final String TAG = "PayService";
	public static final String BIZ_TYPE_CONFIRM = "confirm_goods"; //轻所见所得确认收货业务
	public static final String BIZ_TYPE_PAY = "pay"; //轻所见所得支付业务
	
	public static final String PAY_SUCCESS_TO_PAGE = "http://trade.m.shop.example/page/buyerOrderList.html#wing";

	public PayManager(Activity activity){
		if (activity == null) {
			throw new NullPointerException();
		}
		mActivity = activity;
	}
	
	/**
	 * 支付宝无线支付接口
	 * @param context
	 * @param orderId
	 * @param sceneType 轻所见所得中判断是确认收货还是支付
	 * @param succUrl
	 * @param failUrl
	 */
	public synchronized void payOrder(Context context, String orderId, String sceneType,String succUrl, String failUrl) {
		// The success and failure URLs are kept in the listener, and onPayOver uses them to decide
		// whether to reload, stay or navigate.
		PayResultListener payCallback = new PayResultListener(succUrl, failUrl);
		PayService payService = ServiceManager.get(PayService.class);
		// Each entry point calls init with the held activity right before using the service.
		payService.init(mActivity, null);
		payService.payOrder(context, orderId, sceneType, payCallback);
	}
	/**
	 * 校验密码
	 * @param context
	 */
	public synchronized void checkPWD(Context context, final String orderId, final String uuid, final String sceneType,String pwdTip){
		// The result goes back to the page through the alipay1688 bridge, tagged with uuid.
		CheckPwdPayResultListener payCallback = new CheckPwdPayResultListener(uuid);
		this.checkPWD(context, orderId, uuid, sceneType, pwdTip, payCallback);
	}
	/**
	 * 校验密码，结果交给指定的回调
	 */
	public synchronized void checkPWD(Context context, final String orderId, final String uuid, final String sceneType,String pwdTip,PayListener payListener){
		// Same setup as the other entry points, but the given listener receives the result, so
		// callers can handle it without the bridge.
		PayService payService = ServiceManager.get(PayService.class);
		payService.init(mActivity, null);
		payService.checkPWD(context, orderId, uuid, sceneType, pwdTip, payListener);
	}
	
	/**
	 * 密码校验的回调
	 * @param isSuccess
	 * @param result
	 */
	private void onCheckPwdOver(boolean isSuccess, String result, String uuid) {
		// With no alipay1688 bridge registered, the result is dropped.
		AliPayHandler payHandler = (AliPayHandler) AliWvAppMgr.getInstance()
				.getJsHandler().getBridge("alipay1688");
		if (payHandler != null) {
			payHandler.callbackCheckPWDJS(isSuccess, result, uuid, null);
		}
	}

	/**
	 * 授权支付宝账号
	 * @param context
	 * @param sceneType
	 */
	public synchronized void authAlipayAccount(Context context, String targetId, String sceneType, AlipayUserIdListener alipayUserIdListener) {
		// The auth listener also needs the caller's user id listener, because a successful
		// authorisation continues with a user id lookup.
		AuthAlipayAccountListener callback = new AuthAlipayAccountListener(sceneType, alipayUserIdListener);
		PayService payService = ServiceManager.get(PayService.class);
		payService.init(mActivity, null);
		payService.authAlipayAccount(context, targetId, sceneType, callback, alipayUserIdListener);
	}
	
	/**
	 * 授权账号回调
	 * @param isSucc
	 * @param openId
	 */
	private void onAuthAlipayAccount(boolean isSucc, String openId){
		// The handler, the bridge and its type are each checked, so a missing or different bridge
		// simply drops the result.
		JsHandlerInterface jsHandler = AliWvAppMgr.getInstance().getJsHandler();
		if (jsHandler != null) {
			AliWvJsInterface aliPayHandler = jsHandler.getBridge("alipay1688");
			if (aliPayHandler != null && aliPayHandler instanceof AliPayHandler) {
				AliPayHandler payHandler = (AliPayHandler) aliPayHandler;
				if(payHandler != null){
					payHandler.callbackAuthAccountJS(isSucc, openId);
				}
			}
		}
	}

	/**
	 * Reads desc as URL-encoded JSON and returns its token field to the page, tagged with the uuid
	 * captured at creation.
	 */
	public class CheckPwdPayResultListener implements PayListener{
        private String uuid;

        public CheckPwdPayResultListener(String uuid){
            this.uuid = uuid;
        }

        @Override
        public void onPaySuccess(Context context,String result,String desc, String resultstatus){
            String content = URLDecoder.decode(desc);
            // If desc is not JSON or has no token field, the exception is printed and the page
            // gets no callback.
            try {
                JSONObject ret = new JSONObject(content);
                String token = ret.getString("token");
                onCheckPwdOver(true, token, this.uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onPayFailed(Context context,String resultstatus, String desc,String memo){
            // The failure path sends the page neither a result nor the uuid.
            onCheckPwdOver(false, null, null);
        }
    }

	public class AuthAlipayAccountListener implements AuthListener{

		String sceneType = "";
		AlipayUserIdListener alipayUserIdListener;

		public AuthAlipayAccountListener(String sceneType, AlipayUserIdListener alipayUserIdListener){
			this.sceneType = sceneType;
			this.alipayUserIdListener = alipayUserIdListener;
		}

		@Override
		public void onAuthSuccess(Context context, String resultStatus, String memo, String result) {
			// result is treated as &-separated key=value pairs. The first pair that starts with
			// alipay_open_id= is used, and the method returns once the lookup has started.
			if(!TextUtils.isEmpty(result) && result.contains("alipay_open_id=")){
				String[] arrays = result.split("&");
				for(String element : arrays){
					if(element.startsWith("alipay_open_id=")){
						// Skips one character after the equals sign and drops the last character,
						// so alipay_open_id="abc" yields abc. A value shorter than two characters
						// makes substring throw.
						String openId = element.substring("alipay_open_id=".length()+1, element.length()-1);
						PayService payService = ServiceManager.get(PayService.class);
						payService.init(mActivity, null);
						payService.getAlipayUserId(context, sceneType, openId, alipayUserIdListener);
						return;
					}
				}
			}
			// Reached when result is empty or has no open id pair. Only a debug line is logged,
			// and neither the page nor the listener is told.
			Log.d("PayManager", "很遗憾，结果中没有找到openid");
		}

		@Override
		public void onAuthFailed(Context context, String result,String content, String memo) {
			onAuthAlipayAccount(false, null);
		}
	}

	/**
	 * Handles the page after a payment using the URL chosen for the outcome. The values back and
	 * refresh are keywords, not addresses.
	 */
	private class PayResultListener implements PayListener {

		private static final String TYPE_BACK = "back";
		private static final String TYPE_BACK_AND_REFRESH = "refresh";

		/**
		 * Assigned only in the constructor and read afterwards from the service callbacks.
		 */
		private volatile String mSuccCallbackUrl;
		private volatile String mFailCallbackUrl;

		PayResultListener(String succCallbackUrl, String failCallbackUrl) {
			mSuccCallbackUrl = succCallbackUrl;
			mFailCallbackUrl = failCallbackUrl;

		}

		@Override
		public void onPaySuccess(Context context, String result, String content, String memo) {
			Log.e(TAG, "PayService onPaySuccess");
			onPayOver(context, result,content,result, mSuccCallbackUrl);
		}

		@Override
		public void onPayFailed(Context context, String result, String content, String memo) {
			Log.e(TAG, "PayService.onPayFailed");
			onPayOver(context, result, content, result, mFailCallbackUrl);
		}

		/**
		 * 支付结束的回调
		 * @param result
		 * @param memo
		 * @param loadUrl
		 */
		private void onPayOver(Context context,String result, String memo, String status,String loadUrl) {
			Log.e(TAG, "PayService result:" + result);
			Log.e(TAG, "PayService memo:" + memo);
			Log.e(TAG, "PayService resultStatus:" + status);
			if (!TextUtils.isEmpty(mSuccCallbackUrl)) {
				// With loadUrl "refresh", the current web context reloads only if its base context
				// is an Activity. "back" or null does nothing here, and any other value is parsed
				// and opened through Nav from the held activity.
				if (TYPE_BACK_AND_REFRESH.equals(loadUrl)) {
					AliWvContext tmpAliWvContext = AliWvAppMgr.getInstance()
							.getAliWvContext();
					Context activity = tmpAliWvContext.getBaseContext();
					if (activity instanceof Activity) {
						((AliWvContext) tmpAliWvContext).reload();
					}
				}else if(loadUrl != null && !TYPE_BACK.equals(loadUrl)){
					Nav.from(mActivity).to(Uri.parse(loadUrl));
				}
			}
		}
	}
}
