package com.alibaba.wireless.windvane.winport.extra;

import android.text.TextUtils;

/**
 *  The wef when getting remote pages, in an effort to improve the situation
 * 	Matcher ran into an unrecognized structure of the url
 * 
 */
public class RenderUrlHelper {
	
	private RenderUrlHelper() { }
	
	public static final String TARGET_HOST = "http://renders.1688.com";
	
	/**
	 * Convert raw URL to the target URL
	 * 
	 * @param url 		the raw URL
	 * @return				target URL 
	 */
	public static String convertUrlWithUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("url is null");
		}
		String targetUrl = url;
		if (url.startsWith("http://winport.m.1688.com")) {
			// 25 is the length of the winport host prefix
			StringBuilder builder = new StringBuilder(TARGET_HOST);
			builder.append("/winport");
			builder.append(url.substring(25));
			targetUrl = builder.toString();
		}
		 
		// replace changes every occurrence, not only the first.
		if (targetUrl.contains("/pages/")) {
			targetUrl = targetUrl.replace("/pages/", "/page/");
		}
		 
		if (targetUrl.contains("/modules/")) {
			targetUrl = targetUrl.replace("/modules/", "/module/");
		}
		 
		return targetUrl;
	}
}
