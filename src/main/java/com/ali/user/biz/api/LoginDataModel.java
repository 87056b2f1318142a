package com.ali.user.biz.api;

import com.ali.user.mobile.rpc.login.model.DeviceTokenRO;

import java.util.Map;

/**
 * 登录相关数据类型。
 */
public class LoginDataModel {

	/** 机器token。 */
	public String autoLoginToken = null;

	/** cookie 列表。 */
    public String[] cookies = null;

	/** session 随机码。 */
	public String ecode = null;

	/** session 超时时间。 */
	public long expires = 0;

	/** 登录时间。 */
	public long logintime = 0;

	/** 淘宝昵称。 */
	public String nick = null;

	/** session秘钥。 */
    public String sid = null;

	/** 用户id。 */
    public String userId = null;

	/** 返回的登录票据 */
    public String ssoToken;
    
    /**
     * Has no initializer, like every field below it, so it stays null until assigned.
     */
    public String alipayCrossed;

	public Map<String, String> loginServiceExt;
	
	/**
	 * thirdConnect meta 相关
	 */
	public String email;
	public String phone;
	public String headPicLink;
	/**
	 * Values are typed Object, so readers must cast each entry themselves.
	 */
	public Map<String, Object> extendAttribute;
	
	/**
     * 登录时获取到的设备令牌
     */
    public DeviceTokenRO deviceToken;
    
}
