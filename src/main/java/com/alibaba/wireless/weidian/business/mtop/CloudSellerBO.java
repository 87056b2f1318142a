/*
 * Static helpers for the seller's network calls. Each request method builds one request object and
 * passes it, along with the expected response class and the caller's listener, to a new
 * AliApiProxy for an asynchronous call, so results arrive only through that listener. Alipay bind
 * and unbind are two-step chains: an authorization or password check through PayManager, then the
 * BindAlipayManager call on success. No state is kept between calls.
 */
package com.alibaba.wireless.weidian.business.mtop;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.support.BindAlipayManager;
import com.alibaba.wireless.weidian.business.mtop.request.GetCloudMarketIdRequest;
import com.alibaba.wireless.weidian.business.mtop.request.GetLoginPluginsRequest;
import com.alibaba.wireless.weidian.business.mtop.request.GetMarketingPluginsRequest;
import com.alibaba.wireless.weidian.business.mtop.request.GetSellerRefDataRequest;
import com.alibaba.wireless.weidian.business.mtop.request.GetUnLoginPluginsRequest;
import com.alibaba.wireless.weidian.business.mtop.request.UNCardRequest;
import com.alibaba.wireless.weidian.business.mtop.response.GetCloudMarketIdResponse;
import com.alibaba.wireless.weidian.business.mtop.response.GetLoginUnLoginPluginsResponse;
import com.alibaba.wireless.weidian.business.mtop.response.GetMarketingPluginsResponse;
import com.alibaba.wireless.weidian.business.mtop.response.GetSellerRefDataResponse;
import com.alibaba.wireless.weidian.business.mtop.response.UNCardResponse;
import com.alibaba.wireless.windvane.support.PayManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudSellerBO {

	public static void getCloudMarketId(NetDataListener listener)
	{
		GetCloudMarketIdRequest request = new GetCloudMarketIdRequest();
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(request, GetCloudMarketIdResponse.class, listener);
	}
	
	
	public static void getLoginPlugins(NetDataListener listener) {
	    GetLoginPluginsRequest request = new GetLoginPluginsRequest();
	    // The login and logout plugin requests send the same client version and parse into one
	    // shared response class, which lets a caller reuse a single listener for both.
	    request.setClientVersion("1.1.0");
	    AliApiProxy proxy = new AliApiProxy();
	    proxy.asyncApiCall(request, GetLoginUnLoginPluginsResponse.class, listener);
	}

	public static void getUnLoginPlugins(NetDataListener listener) {
	    GetUnLoginPluginsRequest request = new GetUnLoginPluginsRequest();
	    request.setClientVersion("1.1.0");
	    AliApiProxy proxy = new AliApiProxy();
	    proxy.asyncApiCall(request, GetLoginUnLoginPluginsResponse.class, listener);
	}

	public static void getMarketingPlugins(NetDataListener listener)
	{
	    GetMarketingPluginsRequest request = new GetMarketingPluginsRequest();
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(request, GetMarketingPluginsResponse.class, listener);
	}
 
	public static void getSellerRefData(NetDataListener listener)
	{
	    GetSellerRefDataRequest request = new GetSellerRefDataRequest();
		AliApiProxy proxy = new AliApiProxy();
		proxy.asyncApiCall(request, GetSellerRefDataResponse.class, listener);
	}
    
	public static void getUNCardData(NetDataListener listener){
	    AliApiProxy api = new AliApiProxy();
	    UNCardRequest requestData = new UNCardRequest();
	    requestData.setCid("mobileMemberInfo:mobileMemberInfo");
		requestData.setMethodName("execute");
		Map<String, String> tmpParam = new HashMap<String, String>();
		// Serialising the empty map gives "{}", so the call sends an empty JSON object as its
		// parameters.
		String str = JSONObject.toJSONString(tmpParam); 
		requestData.setParams(str);
		api.asyncApiCall(requestData, UNCardResponse.class, listener);
	}

	public static void getAlipayBindStatus(BindAlipayManager bindAlipayManager, NetDataListener listener){
		// Only delegates; the lookup result goes to the given listener.
		bindAlipayManager.findMemberByUserId(listener);
	}
	public static void bindAlipay(final Context context, final PayManager payManager, final BindAlipayManager bindAlipayManager, final NetDataListener listener){
		// Each authorization gets a fresh random UUID as its order id.
		String orderId = UUID.randomUUID().toString();
		payManager.authAlipayAccount(context, orderId, "yun", new AlipayUserIdListener() {
			@Override
			public void onSuccess(String userID) {
				// The user ID returned by authorization is what gets bound; the bind result
				// reaches the caller's listener.
				bindAlipayManager.bindAlipay(userID, listener);
			}
			@Override
			public void onFailed() {

			}
		});
	}
	public static void unbindAlipay(final Context context, final PayManager payManager, final BindAlipayManager bindAlipayManager, final NetDataListener listener){
		String orderId = UUID.randomUUID().toString();
		String payPass = "";
		// Unbinding runs only after the password check reports success; a failed check reaches no
		// listener.
		payManager.checkPWD(context, "1", orderId, "common", payPass, new PayListener() {
			@Override
			public void onPaySuccess(Context context, String code, String msg, String result) {
				bindAlipayManager.unbindAlipay(listener);
			}

			@Override
			public void onPayFailed(Context context, String code, String msg, String result) {

			}
		});
	}
}
