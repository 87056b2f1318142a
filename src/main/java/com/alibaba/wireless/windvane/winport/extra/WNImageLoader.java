/*
 * Downloads image bytes synchronously through the registered ImageService. It returns null for a
 * null or empty URL or when no service is registered; otherwise it returns whatever the service
 * gives back.
 */
package com.alibaba.wireless.windvane.winport.extra;

import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

/**
 * 本地页面加载图片
 * 
 *
 */
public class WNImageLoader {
	
	private WNImageLoader() { }
	
	public static byte[] syncLoadImageWithUrl(String url) {
		byte[] data = null;
		if (!TextUtils.isEmpty(url)) {
			ImageService server = ServiceManager.get(ImageService.class);
			if (server != null) {
				data = server.syncDownloadImageData(url);
			}
				
		}
		return data;
	}
}
