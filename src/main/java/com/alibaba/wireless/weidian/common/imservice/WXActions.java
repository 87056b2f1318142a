/*
 * Intent action strings for the messaging screens, login, navigation, service start and status
 * updates. Action matching compares exact strings, so senders and receivers must use these
 * constants rather than retyping the values. ACTION_WX_SHORT_CUT has the same value as
 * ACTION_WX_MAIN, so by action alone a shortcut intent cannot be told apart from the main entry.
 */
package com.alibaba.wireless.weidian.common.imservice;

public class WXActions {
	public final static String ACTION_WX_MAIN = "android.alibaba.action.WXMainActivity";
	public final static String ACTION_LOGIN = "android.alibaba.action.login";
	public final static String ACTION_TALKING = "android.alibaba.action.TalkingActivity";
	public final static String ACTION_USER_INFO = "android.alibaba.action.WXUserInfoActivity";
	public final static String ACTION_WX_SETTING = "android.alibaba.action.WXSettingActivity";
	public final static String ACTION_TALK_HISTORY = "android.alibaba.action.WXTalkHistoryActivity";
	public final static String ACTION_GROUP_CONTACT = "android.alibaba.action.TribeMemberActivity";
	public final static String ACTION_ADD_FRIEND = "android.alibaba.action.AddFriendActivity";
	public final static String ACTION_FAST_REPLY = "android.alibaba.action.FastReplyActivity";
	public final static String ACTION_EDIT_FAST_REPLY = "android.alibaba.action.EditFastReplyActivity";
	public final static String ACTION_PICTURE_SLIDE = "android.alibaba.action.WXTalkingPictureSlideActivity";
	public final static String ACTION_NAV = "android.alibaba.action.nav";
	 /** 桌面快捷方式 */
	public static final String ACTION_WX_SHORT_CUT = "android.alibaba.action.WXMainActivity";
	
	/**
	 * From here the values use the com.alibaba.wireless prefix rather than the android.alibaba
	 * prefix of the screen actions above.
	 */
	public final static String ACTION_APPLICATION_START = "com.alibaba.wireless.action.application_start";
	
	/** 用于更新登陆状态 **/
	public final static String LOGIN_STATUS = "com.alibaba.wireless.action.login_status";
	/**
	 * The value's mixed case is significant, because action strings are compared case-sensitively.
	 */
	public final static String KEEP_ONLINE_STATUS = "com.alibaba.wireless.action.Keep_online_status";
	public final static String ACTION_START_WW_SERVICE = "com.alibaba.wireless.service.WX_SERVICE";
	public static final String MESSAGE_COMING = "com.alibaba.wireless.action.WWAlibabaReceiver";
}
