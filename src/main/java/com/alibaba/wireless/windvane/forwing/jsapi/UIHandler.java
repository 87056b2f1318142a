/*
 * Dispatches JavaScript bridge calls to web view and activity operations, choosing by the action
 * name in params[0]. The actions cover navigation (a native route through Nav, or a converted web
 * URL), reload, scrolling, background colour, running a JS callback, and ending the host activity
 * with a result. "open" starts an activity for result with code 3000, and its listener turns
 * result codes 3001 and 3002, set by "finish" and "cancel" in the opened page, into an
 * onOpenReturn event fired back into the opener. Each action is tested by its own if statement,
 * and handler always returns null.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.alibaba.wireless.windvane.web.AliWebView;

public class UIHandler extends AliWvApiPlugin implements AliWvJsInterface {

	/**
	 * Request code given to startActivityForResult by "open"; the listener ignores results that
	 * carry any other request code.
	 */
	public final static int OPEN_ACTIVITY_CODE  = 3000;
	/**
	 * Result codes set by "finish" and "cancel"; the "open" listener maps them to returnType
	 * "finish" or "cancel".
	 */
	public final static int OPEN_FINISH_CODE  = 3001;
	public final static int OPEN_CANCEL_CODE  = 3002;
	/**
	 * Extra key under which "finish" stores params[1] and from which the "open" listener reads it
	 * back.
	 */
	public final static String FINISH_DATA = "FINISH_DATA";

	private static final String TYPE_URL = "URL";
	private static final String TYPE_LOAD = "load";
	private static final String TYPE_RELOAD = "reload";
	
	@Override
	public AliWvJSNativeResult handler(final AliWvContext context, String... params) {

	    // Callers must pass enough params for the chosen action, because params[1] and params[2]
	    // are read without a length check.
	    String action = params[0];
	    final AliWebView webView = context.getBaseWebview();
	    Context basecontext = context.getBaseContext();
		// With rewrite, type URL opens a new page, load replaces the URL in the current web view,
		// and reload refreshes the current page.
		if (action.equals("rewrite") && params[1] != null) {
			String type = params[1];
			if (type != null && type.equals(TYPE_URL) && params[2] != null) {
				String url = params[2];
				String rawData = null;
				// The optional fourth param is passed on as the PARAMS extra of the new web
				// activity.
				if(params.length > 3){
					rawData = params[3];
				}
				// URLs that UrlConfig treats as native go through Nav; all others are converted
				// and opened in a separate web activity.
				if(UrlConfig.getInstance().isNative(url)){
					Nav.from(context.getBaseContext()).to(Uri.parse(url));
				}else{				
					url = UrlConfig.getInstance().convertUrlToWingWeb(url);
					webView.setCallBackEvent(null);
					openWebActivity(basecontext, url, rawData, webView);	
				}
			}
			
			if(type != null && type.equals(TYPE_LOAD) && params[2] != null){
				final String url = params[2];
				// Unlike the URL branch, which acts at once, load is deferred through webView.post
				// and only then decides between Nav and loadUrl.
				webView.post(new Runnable(){
					public void run(){
						if(UrlConfig.getInstance().isNative(url)){
							Nav.from(context.getBaseContext()).to(Uri.parse(url));
						}else{							
							String tmpurl = UrlConfig.getInstance().convertUrlToWingWeb(url);
							webView.setCallBackEvent(null);
							webView.loadUrl(tmpurl);
						}
					}
				});
			}
			if(type != null && type.equals(TYPE_RELOAD)){
				webView.post(new Runnable(){
					public void run(){
						webView.setCallBackEvent(null);
						Log.i("demotag", "reload");
						webView.clearCache(true);
						webView.reload();
					}
				});
			}
		}


		if (action.equals("zoomToNormal")) {
			webView.post(new Runnable() {
				public void run() {
					// Both zoomToNormal and setZoomSupport only scroll the core view back to the
					// top-left corner (0, 0).
					webView.getCoreView().scrollTo(0, 0);
				}
			});
		}
		if (action.equals("setZoomSupport")) {
			webView.post(new Runnable() {
				public void run() {
					webView.getCoreView().scrollTo(0, 0);
				}
			});
		}
		if (action.equals("finish")) {
			// The base context must be an Activity or this cast throws; params[1] is returned
			// under FINISH_DATA, and the opener parses it as JSON.
			Activity ac = (Activity)basecontext;
			Intent data = new Intent();
			data.putExtra(FINISH_DATA, params[1]);
			ac.setResult(OPEN_FINISH_CODE, data);
			ac.finish();
		}

		if (action.equals("cancel")) {
			Activity ac = (Activity)basecontext;
			ac.setResult(OPEN_CANCEL_CODE);
			ac.finish();
		}
		
		if (action.equals("setBackgroundColor")) {
			// Parsed before posting, so a malformed value throws NumberFormatException out of
			// handler; for example "-1" gives 0xFFFFFFFF, which is opaque white as ARGB.
			final int color = Integer.parseInt(params[1]);
			webView.post(new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void run() {
					// Any Throwable from setBackgroundColor is swallowed inside the posted task.
					try {
						webView.setBackgroundColor(color);
					}catch (Throwable ex){										
					}
				}
			});
		}
		
		if (action.equals("callback")) {
			final String callbackName = params[1];
			// Builds "name(arg);" from params[2] and params[3]: "cb" with "hi" gives cb("hi");
			// because toJSONString quotes the string, and without params[3] it gives cb();.
			final StringBuilder sb = new StringBuilder();
			sb.append(params[2]);
			if (params.length > 3 && params[3] != null) {
				sb.append("(").append(JSON.toJSONString(params[3]));
			} else {
				sb.append("(");
			}
			sb.append(");");
			webView.getJsBridage().runJavaScript(sb);
		}

		if (action.equals("open")) {
			String url = params[1];
			Intent intent = new Intent("com.alibaba.wirless.action.windvane");
			intent.putExtra("URL", url);
			//默认GET请求
			if(params != null && params.length > 2){
				String dataParams = params[2];
				if(!TextUtils.isEmpty(dataParams) && dataParams.equalsIgnoreCase("post")){
					intent.putExtra("requesttype", dataParams);
				}
			}
			// The same listener is registered on the web context and also passed to
			// startActivityForResult.
			AliWvContext.OnActivityResultListener resultListener = new AliWvContext.OnActivityResultListener(){
						public void onResult(int requestCode, int resultCode,
                                             Intent data) {
							Log.i("demotag", "fireEvent");
							if(requestCode == OPEN_ACTIVITY_CODE){
								JSONObject result = new JSONObject();
								if(resultCode == OPEN_FINISH_CODE){
									result.put("returnType", "finish");
									// The intent is read only for the finish code; finishData
									// '{"a":1}' becomes a parsed object under returnData, and any
									// other result code fires an empty {}.
									String finishData = data.getStringExtra(FINISH_DATA);
									if(finishData != null){
										result.put("returnData", JSON.parse(finishData));
									}
								}else if(resultCode == OPEN_CANCEL_CODE){
									result.put("returnType", "cancel");
								}
								webView.getJsBridage().fireEvent("onOpenReturn", result.toJSONString());
							}
						}
			};
			webView.getAliWebContext().setResultListener(resultListener);
			// Limits the intent to activities in this application's own package.
			intent.setPackage(AppUtil.getApplication().getPackageName());
			context.startActivityForResult(intent, OPEN_ACTIVITY_CODE, resultListener);
		}
		
		//打开新页面，关闭当前页面
		if("setCloseAfterNewPage".equals(action)){
			// openWebActivity reads this flag and finishes the current activity before it opens
			// the next page.
			webView.setCloseAfterNewPage(true);
		}

		if("addToClipboard".equals(action)){
			String text = params[1];
		}
		
		return null;

	}

	
	@Override
	public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
		return true;
	}

	//检测是否关闭当前页面
	private void openWebActivity(Context context, String url, String postData, AliWebView webView){
		Intent intent = new Intent();
		// When the flag is set, the web view's context is cast to an Activity and finished before
		// the next page starts.
		if(webView instanceof AliWebView && webView.isCloseAfterNewPage()){
			Activity activity = (Activity) webView.getWebViewContext();
			activity.finish();
		}
		// Tested in order: the two winport index prefixes use the winport action; the H5 winport
		// page, detail hosts and native URLs go through Nav and return early; everything else uses
		// the windvane action.
		String disposedUrl = UrlConfig.getInstance().disposeUrlByNav(url);
		if(disposedUrl.startsWith("http://winport.m.market.example/page/index.htm") || disposedUrl.startsWith("http://winport.m.market.example/page/index/view.htm")){
			intent.setAction("com.alibaba.wirless.action.winport.main");
		}else if(disposedUrl.startsWith("http://h5.m.market.example/winport/page/index.htm") || disposedUrl.contains("detail.m.market.example") || UrlConfig.getInstance().isNative(disposedUrl)){
			Nav.from(context).to(Uri.parse(disposedUrl));
			return;
		}else{
			intent.setAction("com.alibaba.wirless.action.windvane");
		}
		intent.putExtra("URL", disposedUrl);
		intent.putExtra("PARAMS",postData);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage(AppUtil.getApplication().getPackageName());
		context.startActivity(intent);
	}
	
}
