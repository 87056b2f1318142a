/*
 * Shared constants for messaging. They cover login and connection state codes, intent extra and
 * argument keys for opening conversations, notification type codes, default ARGB text colors,
 * upgrade codes, add-contact result codes (0 to 10, then 12) and launcher login codes. Several
 * string keys share a value: USER and CLSDM_USER are both "USER", and NOTYFY_TYPE_LOGIN_ACCONT
 * equals TALKING_ARG_CONTACTID. Readers of an Intent cannot tell these apart.
 */
package com.alibaba.wireless.weidian.common.imservice;

public class AliConstant {

	/** 每50条记录，把之前的消息放到临时文件中 */
	public static final int TALK_MAX_SHOW_MSGS = 50;

	/**
	 * Login states are 0 to 3. Their NULL value 0 equals CONNECTION_STATUS_NULL, so a stored int
	 * alone does not say which set it belongs to.
	 */
	public static final int LOGIN_STATUS_NULL = 0;
	public static final int LOGIN_STATUS_LOGINING = 1;
	public static final int LOGIN_STATUS_LOGINED = 2;
	public static final int LOGIN_STATUS_LOGOUTING = 3;

	public static final int CONNECTION_STATUS_NULL = 0;
	public static final int CONNECTION_STATUS_CREATING = 1;
	public static final int CONNECTION_STATUS_CREATED = 2;

	// 最多保留的显示账户数
	public static final int LOGIN_MAX_SHOW_ACCOUNTS = 20;
	
	public static final int SERVICE_READY = 2000;
	public static final int SERVICE_READY_CHECK = 2001;
	
	public static final long IMSERVICE_BIND_TIME = 1000;
	
	public static final String CM_GROUP = "USER";
	
	public static final String EXTRA_MSG_TYPE = "wangwang_message_type";
	public static final String EXTRA_MSG_VALUE = "wangwang_message_value";
	
	public static final String USER = "USER";
	public static final String CLSDM_USER = "USER";
	
	/**
	 * TALKING_ARG_LAUNCH_MODE keys one of the TALKING_ARG_LAUNCH_FROM_* values 0 to 3 below.
	 */
	public static final String TALKING_ARG_LAUNCH_MODE = "launchMode";
	public static final String TALKING_ARG_CONTACTID = "conversationId";
	//用户昵称
	public static final String TALKING_ARG_VISTOR_ID = "vistorId";
	
	public static final String TALKING_ARG_SELFID = "selfId";
	
	public static final String TALKING_ARG_POST = "post";
	
	public static final String QRCODE_OUTSIDE = "fromOutside";
	public static final String QRCODE_VALUE = "codeValue";
	
	/**
	 * The four launch-source codes are 0 to 3 and are meaningful only together with the launchMode
	 * key.
	 */
	public static final int TALKING_ARG_LAUNCH_FROM_LIST = 0;	
	public static final int TALKING_ARG_LAUNCH_FROM_3RD = 1;
	public static final int TALKING_ARG_LAUNCH_FROM_NTF = 2;
	public static final int TALKING_ARG_LAUNCH_FROM_TALK = 3;
	public static final String TALKING_ARG_IS_BY_PRECESION_MARKETING = "byPrecesionMarketing";
	public static final String TALKING_ARG_SHAKEHANDS_SUCCESS = "shakeHands";
	
	/**
	 * TALKING_ARG_ANIMATION_TYPE keys one of the two direction codes 0 and 1 below.
	 */
	public static final String TALKING_ARG_ANIMATION_TYPE = "animation_type";
	
	public static final int TALKING_ARG_ANIMATION_LEFT_TO_RIGHT = 0;	
	public static final int TALKING_ARG_ANIMATION_RIGHT_TO_LEFT = 1;	
	
	public static final String NOTYFY_TYPE_KEY = "notify_type";
	
	/**
	 * This has the same value as TALKING_ARG_CONTACTID, "conversationId", so both name the same
	 * extra.
	 */
	public static final String NOTYFY_TYPE_LOGIN_ACCONT = "conversationId";
	
	/**
	 * NOTYFY_TAKING_CONTACTID and NOTYFY_TAKING_MSGID have the same values as the private
	 * NOTYFY_STR_ARG1 and NOTYFY_LONG_ARG.
	 */
	public static final String NOTYFY_TAKING_CONTACTID = "strarg1";
	
	public static final String NOTYFY_TAKING_MSGID = "longarg";
	
	private static final String NOTYFY_LONG_ARG = "longarg";
	
	private static final String NOTYFY_STR_ARG1 = "strarg1";
	
	public static final String SYSMSG_ARG_MSGID = "msgId";
	
	/**
	 * tradeType is the only mutable field here. It is shared process-wide and starts as null.
	 */
	public static String tradeType;
	
	/**
	 * Notification type codes run from 1 to 5, and NOTYFY_SEND_MSG_ERROR takes 4 within that
	 * range.
	 */
	public static final int NOTYFY_TYPE_APP = 1;
	
	public static final int NOTYFY_TYPE_TAKING = 2;
	
	public static final int NOTYFY_TYPE_SYSMSG = 3;
	
	public static final int NOTYFY_SEND_MSG_ERROR = 4;
	
	public static final int NOTYFY_TYPE_ERROR = 5;
	
	/**
	 * Message types 1 and 2 overlap numerically with the notify codes, so the key must decide
	 * which set applies.
	 */
	public static final int MSG_TYPE_SYSTEM = 1;
	
	public static final int MSG_TYPE_ERROR = 2;
	
	// 数据库中联系人签名的默认颜色
	public static final int contactSignatureColor = 0xbd4c4c4c;
	// 数据库中联系人最近一条消息内容的默认颜色
	public static final int contactRecentMessageColor = 0x754c4c4c;
	// 状态的颜色，包括离线状态，当前订阅状态，当前上架状态等
	public static final int contactStatusColor = 0xa24c4c4c;

	public static final String POINT_SEND = "point_send";
	public static final String POINT_SEND_FROM = "point_send_from";

	public static final String POINT_SEND_TO = "point_send_to";
	
	/**
	 * The upgrade codes are 1 and 2; no code is defined for 0.
	 */
	public static final int ERROR_VERSION_CODE_NOT_NEED_UPGRADE = 1;
	
	public static final int ERROR_VERSION_CODE_MUST_UPGRADE = 2;


	
	/* 加好友类型*/
	/* 加好友成功*/
	public static final int IM_ADDCONTACT_SUCCESS = 0;
	
	/* 加好友添加*/
	public static final int IM_ADDCONTACT_ADDED = 1;
	
	/* 无此帐号*/
	public static final int IM_ADDCONTACT_NOID = 2;
	
	/* 好友列表已满*/
	public static final int IM_ADDCONTACT_FULL = 3;
	
	/* 每天加好友频率达到上限*/
	public static final int IM_ADDCONTACT_FULLTODAY = 4;
	
	/* 需要验证*/
	public static final int IM_ADDCONTACT_NEEDAUTH = 5;
	
	/* 没有权限*/
	public static final int IM_ADDCONTACT_NORIGHT = 6;
	
	/* IN_ADDCONTACT_NOTACTIVEID = 7淘宝的*/
	public static final int IM_ADDCONTACT_NOTACTIVEID = 7;
	
	/* 等待验证通过*/
	public static final int IM_ADDCONTACT_WAITAUTH = 8;
	
	/* 拒绝所有人添加*/
	public static final int IM_ADDCONTACT_DENYALL = 9;
	
	/* 加好友频道超过频率限制*/
	public static final int IM_ADDCONTACT_HIGHFRENQ  = 10;	

	/*Eservice 圈 成员 */
	public static final int IM_ADDCONTACT_ESERVICETEAMMATE = 12;	

	
	/* 从Launcher点登陆*/
		
	public static final int LUNCHER_LOCAL_LOGIN = 4;	 
		
	/**
	 * Launcher codes run from 3 to 7. NOTLOCAL is 3 and LOCAL is 4, so the numeric order does not
	 * follow the declaration order.
	 */
	public static final int LUNCHER_NOTLOCAL_LOGIN = 3; 				

		
	/* 从Launcher点‘新窗口登陆’*/
	public static final int LUNCHER_NEW_LOGIN = 5;
	
	/*从Launcher点‘取消登陆’*/
	public static final int LUNCHER_CANCLE_LOGIN = 6;
	
	/*从Launcher点‘注册’*/
	public static final int LUNCHER_REGISTER = 7;
	
}
