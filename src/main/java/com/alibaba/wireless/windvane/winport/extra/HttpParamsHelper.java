package com.alibaba.wireless.windvane.winport.extra;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * HTTP parameters assistant class
 *
 */
public class HttpParamsHelper {
	
	private HttpParamsHelper() { }
	
	public static final String W_REMOTE_ENV = "W-remote-env";
	public static final String USER_AGENT = "User-agent";
	
	/**
	 * Building parameters of a remote
	 * 
	 * @param context
	 * @return	value for the "W-remote-env" header
	 */
	public static String createRemoteEnvParamWithContext(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Fields are joined by underscores in a fixed order. SDK 19 with a 1080x1920 screen at
		// density 3.0 gives android_19_<network>_1080_1920_3.0. A null context throws.
		return "android_" + Build.VERSION.SDK_INT + "_" + NetworkTypeHelper.getNetworkTypeWithType(context) + "_" + dm.widthPixels + "_" + dm.heightPixels + "_" + dm.density;
	}
	
}
