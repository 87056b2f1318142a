/*
 * Opens messaging pages through the IWW service, which is looked up from ApplicationBundleContext
 * on every call. Both startWWPage overloads silently do nothing when the service is unavailable.
 * The second overload also forwards a caller-supplied Intent.
 */
package com.alibaba.wireless.weidian.common.imservice;

import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;

public class WXHelper {
	
	public static final int TO_WX_MAIN_ACTIVITY = 1;
	
	public static final int TO_WX_TALKING_ACTIVITY = 2;
	
	public static final int TO_WX_SETTINGS_ACTIVITY = 3;
	
	public static final int TO_WX_TRIBE_DETAIL_ACTIVITY = 4;
	
	public static final int TO_WX_FRIEND_DETAIL_ACTIVITY = 5;
	
	public static final String ACTION_REMARK = "com.alibaba.wireless.action.remark_activity";
	
	/**
	 * Same value as WXActions.ACTION_WX_SHORT_CUT and ACTION_WX_MAIN.
	 */
	public final static String ACTION_WX_SHORT_CUT = "android.alibaba.action.WXMainActivity";

	public static void startWWPage(Context context, String conversationId,int page){
		IWW iww = (IWW)ApplicationBundleContext.getInstance().getService(IWW.class);
		
		// A missing IWW service gives no error or return value, so callers cannot tell that
		// nothing opened.
		if( iww != null ){
			iww.startWWPage(context, conversationId, page);
		}
	}
	
	/**
	 * The Intent is passed to IWW as given, so any extras the caller sets travel with the request.
	 */
	public static void startWWPage(Context context, String conversationId,int page, Intent intent){
		IWW iww = (IWW)ApplicationBundleContext.getInstance().getService(IWW.class);
		
		if( iww != null ){
			iww.startWWPage(context, conversationId, page, intent);
		}
	}
}
