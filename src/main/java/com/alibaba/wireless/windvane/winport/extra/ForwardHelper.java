package com.alibaba.wireless.windvane.winport.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.nav.Nav;

/**
 * url forward help , by Navi
 * 
 */
public class ForwardHelper {
	
	private ForwardHelper() {}
	 
	/**
	 *  find way to the middle station
	 * 
	 * @param context
	 * @param url				url
	 */
	public static void forwardWithUrl(Context context, String url) {
		// A null or empty url does nothing, while forwardWithUrlToWW throws on it.
		if(!TextUtils.isEmpty(url)){
			Nav.from(context).to(Uri.parse(url)); 
		}
	}
	
	/**
	 * Via the route url to the WangWang(scene入口
	 * 
	 * @param context
	 * @param url				url
	 * @param refferrer		url from which page
	 */
	public static void forwardWithUrlToWW(Context context, String url, String refferrer) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("url is null");
		}
		Intent intent = new Intent();
		// The refferrer argument is stored under the extra key "referrer" and may be null.
		intent.putExtra("referrer", refferrer);
		Nav.from(context).to(Uri.parse(url), intent); 
	}
}
