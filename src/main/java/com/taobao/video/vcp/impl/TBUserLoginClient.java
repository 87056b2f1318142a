/*
 * Logs a user in through the API gateway and keeps the resulting session in TBVcpConfig. Each
 * login first fetches a token and RSA public key for the username. It then encrypts the password
 * with that key and sends a login request carrying the app key, an app token and an optional check
 * code, all synchronously through ApiRequestMgr. On success the user id, ecode and sid go into
 * TBVcpConfig. When the server asks for a check code, its id and URL are kept in mCheckCode for
 * the caller to show before retrying with the four-argument login; logout and release clear this
 * shared state.
 */
package com.taobao.video.vcp.impl;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.chardet.StringUtils;
import android.taobao.common.TaoSDK;
import android.taobao.util.RSAUtil;

import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.util.RSAUtils;
import com.taobao.video.vcp.UserLoginClient;
import com.taobao.video.vcp.impl.login.CheckCodeGetRequest;
import com.taobao.video.vcp.impl.login.CheckCodeGetResponse;
import com.taobao.video.vcp.impl.login.TokenGetRequest;
import com.taobao.video.vcp.impl.login.TokenGetResponse;
import com.taobao.video.vcp.impl.login.UserLoginRequest;
import com.taobao.video.vcp.impl.login.UserLoginResponse;

import java.security.interfaces.RSAPublicKey;

/**
 * 用于登录服务，以单例模式使用
 */
public class TBUserLoginClient implements UserLoginClient {

	/**
	 * Single shared client; getInstance creates it once, and release clears it so the next
	 * getInstance builds a new one.
	 */
	private static UserLoginClient instance;
	
	private long mAppKey;
	private String mAppSecret;
	/**
	 * Holds the check code id and URL from the latest login that required one, or from
	 * loginRefreshCheckCode; null after logout or release, and recreated on demand by those two
	 * paths.
	 */
	private TBLoginCheckCode mCheckCode = new TBLoginCheckCode();	

	private String mBaseUrl;
	
	private TBUserLoginClient(Context context, long appKey,String appSecret, String ttid)
	{
		mBaseUrl=TBVcpConfig.getInstance().getApiBaseUrl();
		// TaoSDK, ApiRequestMgr and TaoApiRequest are initialised here, before any request,
		// because every method below sends its requests through ApiRequestMgr.
		TaoSDK.init(context, appKey + "", appSecret,mBaseUrl, ttid, new IEcodeProvider(){
			@Override
			public String getEcode() {
				return "";
			}});
		ApiRequestMgr.getInstance().init(context);
		TaoApiRequest.init(context);
		mAppKey = appKey;
		mAppSecret = appSecret;
	}
	
	/**
	 * Only the first call's context, keys and ttid take effect; later calls return the existing
	 * instance and ignore their arguments until release is called.
	 */
	public static UserLoginClient getInstance(Context context, long appKey,String appSecret, String ttid)
	{
		if (instance == null)
		{
			instance = new TBUserLoginClient(context, appKey, appSecret, ttid);
		}
		return instance;
	}
	
	/**
	 * 注意一旦释放便需要再次初始化使用
	 */
	@Override
	public void release()
	{
		// Clearing the static reference makes the next getInstance construct a fresh client and
		// rerun SDK initialisation.
		instance = null;
		mAppKey = 0;
		mAppSecret = null;
		mBaseUrl = null;
		mCheckCode = null;
	}
	
	/**
	 * 不推荐使用
	 * MO用开发者自己的用户名和密码去登陆淘宝
	 * 
	 * @param username
	 * @param password
	 */
	@Override
	@Deprecated 
	public ApiResult loginWithResult(String username, String password)
	{
		// Empty check code and id make loginToServer leave both check code fields unset on the
		// request.
		return loginToServer(username, password, "", "");		
	}
	
	@Override
	public int login(String username, String password) {
		ApiResult tbApiResult = loginWithResult(username, password);
		int ret;
		// A null result comes from loginToServer when the token response carried no data; this
		// variant reports it as -1.
		if (tbApiResult == null)
		{ //通讯失败
			ret = -1;
		}
		else
		{
			ret = ErrorUtil.getErrCode(tbApiResult.errCode);
			// Code 7 means the server wants a check code: its id and URL are saved so getCheckCode
			// can return them and the caller can retry with the four-argument login.
			if (ret == 7)
			{
				//需要check code
				UserLoginResponse loginResp = (UserLoginResponse)tbApiResult.data;
				if (mCheckCode == null)
				{
					mCheckCode = new TBLoginCheckCode();
				}
				mCheckCode.setCheckCodeId(loginResp.getData().getCheckCodeId());
				mCheckCode.setCheckCodeUrl(loginResp.getData().getCheckCodeUrl());				
			}
			else if (ret == 0)
			{
				//登陆成功 
				UserLoginResponse loginResp = (UserLoginResponse)tbApiResult.data;
				// Success copies user id, ecode and sid into the shared TBVcpConfig, where logout
				// clears them again.
				TBVcpConfig.getInstance().setUserId(loginResp.getData().getUserId());
				TBVcpConfig.getInstance().setEcode(loginResp.getData().getEcode());
				TBVcpConfig.getInstance().setSid(loginResp.getData().getSid());
			}
		}
		
		return ret;
	}

	/**
	 * 根据CheckCode Id和 CheckCode登录，一般为二次登录
	 * 
	 * @param username
	 * @param password
	 * @param checkCodeId
	 * @param checkCode
	 * @return
	 */
	@Override
	public int login(String username, String password, String checkCodeId,
			String checkCode) {
		
		ApiResult tbApiResult = loginByCheckCodeWithResult(username, password, checkCodeId, checkCode);
		int ret;
		if (tbApiResult == null)
		{
			// Unlike the two-argument login, a missing result here is reported as 200 rather than
			// -1.
			ret = 200;
		}
		else
		{				
			ret = ErrorUtil.getErrCode(tbApiResult.errCode);
			if (ret == 0)
			{
				//登陆成功 
				UserLoginResponse loginResp = (UserLoginResponse)tbApiResult.data;
				TBVcpConfig.getInstance().setUserId(loginResp.getData().getUserId());
				TBVcpConfig.getInstance().setEcode(loginResp.getData().getEcode());
				TBVcpConfig.getInstance().setSid(loginResp.getData().getSid());
			}
		}
		return ret;
	}

	/**
	 * 不推荐使用：
	 * 根据CheckCode Id和 CheckCode登录，一般为二次登录
	 * 
	 * @param username
	 * @param password
	 * @param checkCodeId
	 * @param checkCode
	 * @return
	 */
	@Override
	@Deprecated 
	public ApiResult loginByCheckCodeWithResult(String username, String password, String checkCodeId,
			String checkCode)
	{
		return loginToServer(username, password, checkCodeId, checkCode);
	}

	/**
	 * Turns each byte into exactly two uppercase hex digits, so the result is twice the input
	 * length; e.g. byte -1 masks to 255 and gives "FF", while byte 10 gives "a", padded to "0A".
	 */
	private static String byteToHexString(byte[] bytes)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i)
		{
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			buffer.append(hex.toUpperCase());
		}
		return buffer.toString();
	}

    /**
     * Synchronous call that asks the server for a login token and RSA public key tied to the given
     * username.
     */
    private ApiResult getAppToken(String username)
    {
        TokenGetRequest tokenGetRequest = new TokenGetRequest();
        tokenGetRequest.setKey(username);
        MTOPConnectorHelper mtopConnectorHelper = new MTOPConnectorHelper(TokenGetResponse.class,mBaseUrl);
        mtopConnectorHelper.setInputObj(tokenGetRequest);
        
        ApiResult apiResult = (ApiResult)ApiRequestMgr.getInstance().syncConnect(mtopConnectorHelper, null);
        return apiResult;
    }
    
	/**
	 * 先调用getAppToken获取token和公钥，然后基于token，使用appkey,
     * 用户名(key) 以及登陆密码(password)进行登陆 
     * 
     * @param key
     * @param password
     * @param checkCodeId
     * @param checkCode
     */
    private ApiResult loginToServer(String key, String password, String checkCodeId, String checkCode)
    {
    	ApiResult tokenResult =  getAppToken(key);
        TokenGetResponse tokenGetResponse = (TokenGetResponse)tokenResult.data;
        // Without token data no login is attempted and null is returned, which both login methods
        // turn into an error code.
        if(tokenGetResponse == null ) return null;
        UserLoginRequest userLoginRequest = new UserLoginRequest();
        userLoginRequest.setToken(tokenGetResponse.getData().getToken());
        userLoginRequest.setAppKey(mAppKey+"");
        String pubKey = tokenGetResponse.getData().getPubKey();
        // The password is RSA-encrypted with the key from this token response and lowercased; if
        // encryption throws, the request goes out with no password set.
        RSAPublicKey rsaPublicKey = RSAUtil.generateRSAPublicKey(pubKey);
        try {
			userLoginRequest.setPassword(new String(RSAUtils.encryptByPublicKey(password,
                    rsaPublicKey)).toLowerCase());
		} catch (Exception e) {
			e.printStackTrace();
		}
        userLoginRequest.setUsername(key);
        
        // Check code fields are sent only when both values are non-empty, so a first login passes
        // empty strings for them.
        if ((!StringUtils.isEmpty(checkCode)) && (!StringUtils.isEmpty(checkCodeId)))
        {
        	userLoginRequest.setCheckCode(checkCode);
        	userLoginRequest.setCheckCodeId(checkCodeId);
        }

        try
        {
            // The app token hex-encodes the GBK bytes of a string made of appKey, the hex of the
            // secret's GBK bytes, the username and a fixed suffix; e.g. appKey 12 and secret "ab"
            // start the inner string with "126162", and the whole string is then hex-encoded once
            // more.
            String topToken = byteToHexString((mAppKey + byteToHexString(mAppSecret.getBytes("GBK")) + key
                    + "ddd").getBytes("GBK"));
            userLoginRequest.setTopToken(topToken);
		}
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        
        MTOPConnectorHelper mtopConnectorHelper = new MTOPConnectorHelper(UserLoginResponse.class,mBaseUrl);
        mtopConnectorHelper.setInputObj(userLoginRequest);
        ApiResult apiResult = (ApiResult)ApiRequestMgr.getInstance().syncConnect(mtopConnectorHelper, null);
        return apiResult;
    }

	@Override
	public TBLoginCheckCode getCheckCode() {
		// May be null before any check code was received, or after logout or release.
		return mCheckCode;
	}

	@Override
	public void logout() {
		// Only local state is cleared; no request is sent to the server.
		mCheckCode = null;
		TBVcpConfig.getInstance().setUserId(null);
		TBVcpConfig.getInstance().setEcode(null);		
		TBVcpConfig.getInstance().setSid(null);				
	}

	/**
	 * 刷新一下checkCode，调用后即刷新
	 */
	@Override
	public int loginRefreshCheckCode() {
		CheckCodeGetRequest checkCodeGetRequest = new CheckCodeGetRequest();
        MTOPConnectorHelper mtopConnectorHelper = new MTOPConnectorHelper(CheckCodeGetResponse.class, mBaseUrl);
        mtopConnectorHelper.setInputObj(checkCodeGetRequest);
        
        ApiResult apiResult = (ApiResult)ApiRequestMgr.getInstance().syncConnect(mtopConnectorHelper, null);
        // Only code 0 replaces the stored check code; any other code leaves the previous id and
        // URL as they were.
        int ret = ErrorUtil.getErrCode(apiResult.errCode);
        if (ret == 0)
        {
        	CheckCodeGetResponse checkCodeGetResponse = (CheckCodeGetResponse)apiResult.data;
        	if (mCheckCode == null)
			{
				mCheckCode = new TBLoginCheckCode();
			}
			mCheckCode.setCheckCodeId(checkCodeGetResponse.getData().getCheckCodeId());
			mCheckCode.setCheckCodeUrl(checkCodeGetResponse.getData().getCheckCodeUrl());
        }
        return ret;
	}

}
