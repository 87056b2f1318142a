/*
 * Holds shared login constants: event names, intent keys, the mtop business code and event IDs.
 */
package com.ali.user.constants;

public class LoginConstants {
	public static final String EVENT_SESSION_INVALID = "SESSION_INVALID";
	public static final String EVENT_LOGOUT = "LOGOUT";
	
	public static final String REFRESH_COOKIES_FIRST = "com.taobao.tao.login.REFRESH_COOKIES_FIRST";
	
	
	public static final String BROWSER_REF_URL = "browserRefUrl";
	
	public static final String SHOW_TOAST="showToast";
	
	public static final String FILL_USERNAME="fillname";
	
	/**
	 * A comma, used wherever login values are joined into one string.
	 */
	public static final String SEPERATOR=",";
	
	public static final String SSO_CONFIRM_NEEDUI="sso_confirm_needui";
	
	/**
	 * GetWapLoginCookiesBusiness passes this to setBizId on each cookie request.
	 */
	public static final int MTOP_BIZ_CODE = 94;
	
	public static final String MTOP_API_REFERENCE = "apiReferer";
	
	public static final int EventID_SSO_EXCEPTION = 21007;
	
	public static final int EventID_HTTPS_DEGRADE = 21008;

}
