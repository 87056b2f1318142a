package com.alibaba.wireless.windvane.winport.event;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

/**
 * EventCenter
 * Prepare some event published helper methods to show more intuitive to the user.
 * 
 */
public class EventCenter {
	
	
	/**
	 * Post notification into Webpage, center mainly used the cross-domain data passed to the Webpage, also partly used local JS event callback
	 * 
	 * @param webView		the preparation processor of Webview 
	 * @param eventName		event name
	 * @param data						 
	 *                      data {
	 *                               'eventName': EventName,
	 *                                'data': Data jsonString
     *                      }
	 * 
	 */
	public static void postNotificationToJS(IWVWebView webView, String eventName, String data) {
		// A null webView fails here with a named message instead of inside WVStandardEventCenter.
		if (webView == null) {
			throw new NullPointerException("webView is null");
		}
		// An empty event name is rejected too, still as NullPointerException. The data string is
		// passed on unchecked and may be null.
		if (TextUtils.isEmpty(eventName)) {
			throw new NullPointerException("eventName is null");
		}
		WVStandardEventCenter.postNotificationToJS(webView, eventName, data);
	}
	
	/**
	 * Post notification into Webpage, center mainly used the cross-domain data passed to the Webpage, also partly used local JS event callback
	 * 
	 * @param eventName		event name
	 * @param data						 
	 *                           data {
	 *                                  'eventName': EventName,
	 *                                  'data': Data jsonString
     *                           }
	 * 
	 */
	public static void postNotificationToJS(String eventName, String data) {
		// Same check as the WebView overload. This form names no target page and leaves delivery
		// to WVStandardEventCenter.
		if (TextUtils.isEmpty(eventName)) {
			throw new NullPointerException("eventName is null");
		}
		WVStandardEventCenter.postNotificationToJS(eventName, data);
	}
}
