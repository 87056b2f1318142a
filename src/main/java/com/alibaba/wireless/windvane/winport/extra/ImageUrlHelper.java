package com.alibaba.wireless.windvane.winport.extra;

import android.text.TextUtils;

/**
 * Picture URL help
 * 
 * 
 */
public class ImageUrlHelper {
	
	 private ImageUrlHelper() { }
	
	/**
	 * Do with the image path on the 1688 complement
	 * 
	 * @param imageUrl			raw url
	 * @param isPrefix		is append literal “http://img.china.alibaba.com” to url
	 * @return							url adjusted
	 */
	public static String createTargetUrlWithUrl(String imageUrl, boolean isPrefix) {
		String url = imageUrl;
		// A null or empty url is returned unchanged.
		if (!TextUtils.isEmpty(url)) {
			if (isPrefix) {
				// No separator is added, so imageUrl must begin with "/".
				url = "http://img.china.alibaba.com" + url;
			}else if(!url.startsWith("http") && !url.startsWith("https")){
				url = "http:" + url;
			}
		}
		return url;
	}
}
