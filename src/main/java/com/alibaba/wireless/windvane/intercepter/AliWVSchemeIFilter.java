package com.alibaba.wireless.windvane.intercepter;

import android.annotation.SuppressLint;
import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWrapWebResourceResponse;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

public class AliWVSchemeIFilter extends WVWebViewClientFilter {
	private final static String TAG = "AliWebViewClient";
	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
	public WVWrapWebResourceResponse shouldInterceptRequest(IWVWebView webView, String url) {
		Log.i("AliWebViewClient", "devuser AliWVSchemeIFilter " + url);
	    if(TaoLog.getLogStatus()){
	    	TaoLog.d("AliWVSchemeIFilter", "WVSecurityFilter shouldInterceptRequest url ="+url);
	    } 
	    if(!TextUtils.isEmpty(url) && (url.length()>6) && (url.substring(0,7).toLowerCase().startsWith("file://"))){
	        return new WVWrapWebResourceResponse("","utf-8",(InputStream)null);
		}else {
            return super.shouldInterceptRequest(webView, url);
        }
	}
}
