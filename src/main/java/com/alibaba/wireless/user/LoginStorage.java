/*
 * Serves one shared instance that reports the logged-in user's ids, tokens and profile fields.
 * Session fields come first from the login SessionManager, and B2B fields from the JSON extension
 * that SessionManager holds. When those are empty, each getter falls back to getString, which
 * checks a static in-memory map and then the security SDK's dynamic data store. Writes go through
 * setString into both places, and null is saved to the store as a marker string. Callers must use
 * getInstance, because the constructor is private.
 */
package com.alibaba.wireless.user;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BMemberModel;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.session.SessionManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.HashMap;
import java.util.Map;

/**
 *  保存、读取登录的用户信息
 */
public class LoginStorage {

    /**
     * Keys shared by the memory map and the dynamic data store; each getter uses one of them as
     * its fallback key.
     */
    public static final String BBOX_KEY_CUR_USER_ID = "current_user_id";
    public static final String BBOX_KEY_CUR_USER_NAME = "current_user_name";
    public static final String BBOX_KEY_CUR_SID = "current_sid";
    public static final String BBOX_KEY_CUR_ECODE = "current_ecode";
    public static final String BBOX_KEY_CUR_SSO_TOKEN = "current_sso_token";
    public static final String BBOX_KEY_CUR_TOKEN = "current_token";
    public static final String BBOX_KEY_CUR_WX_TOKEN = "current_wx_token";
    public static final String BBOX_KEY_CUR_NICK = "current_nick";
    public static final String BBOX_KEY_CUR_MEMBER_ID = "current_member_id";
    public static final String BBOX_KEY_CUR_LOGIN_ID = "current_login_id";
    public static final String BBOX_KEY_CUR_COMPANY = "current_company";
    public static final String BBOX_KEY_CUR_MOBILE = "generate_imsi";
    public static final String BBOX_KEY_CUR_EMAIL = "generate_imei";

    /** 对外部返回几乎不存在的值 */
    private static final String EMPTY_VALUE = "null";
    /* 内存数据 key value */
    private static Map<String, String> memoryData = new HashMap<String, String>();

    private SecurityGuardManager sgMgr;
    private IDynamicDataStoreComponent dym;
    private SessionManager sessionManager;

    private static LoginStorage mInstance;
    
    private LoginStorage(ContextWrapper contextWrapper){
        this.init(contextWrapper);
    }

    /**
     * A null argument means the application from AppUtil, which is how setString and getString
     * retry when the store handle is still null. The store stays null if the manager is null, and
     * each call fetches the SessionManager again.
     */
    private synchronized void init(ContextWrapper contextWrapper){
        sgMgr = SecurityGuardManager.getInstance((contextWrapper == null)?AppUtil.getApplication():contextWrapper);
        if(sgMgr != null){
            dym = sgMgr.getDynamicDataStoreComp();
        }
        sessionManager = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static LoginStorage getInstance(){
        if(mInstance == null){
            mInstance = new LoginStorage(AppUtil.getApplication());
        }
        return mInstance;
    }

    /**
     * Each session getter follows this pattern: the SessionManager value wins, and only a null or
     * empty value falls back to the stored key, which may itself give null.
     */
    public String getUserId(){
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getUserId();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_USER_ID);
        }
        return u;
    }

    public String getUserName(){
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getUserName();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_USER_NAME);
        }
        return u;
    }

    public String getSid(){
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getSid();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_SID);
        }
        return u;
    }

    public String getEcode(){
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getEcode();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_ECODE);
        }
        return u;
    }

    public String getSsoToken(){
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getSsoToken();
        }
        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_SSO_TOKEN);
        }
        return u;
    }

    public String getToken(){
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getLoginToken();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_TOKEN);
        }
        return u;
    }
    
    public String getNick() {
        String u = null;
        if(sessionManager != null){
            u = sessionManager.getNick();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_NICK);
        }
        return u;
    }

    /**
     * This token has no session source; it lives only in the map and the store.
     */
    public String getWXToken() {
        return getString(BBOX_KEY_CUR_WX_TOKEN);
    }

    public void setWXToken(String wxToken) {
        setString(BBOX_KEY_CUR_WX_TOKEN, wxToken);
    }

    /* ---- 内部具体实现 start ----*/
    private synchronized void setString(String key, String value){
        // Empty keys are ignored. The map keeps the raw value, null included, while the store gets
        // the marker, which getString treats as absent.
        if(!TextUtils.isEmpty(key)){
            memoryData.put(key, value);
            if(value == null){
                value = EMPTY_VALUE;
            }

            // The store may have been unavailable at construction, so the handle is fetched again
            // before a write.
            if(dym == null){
                init(null);
            }

            if(dym != null){
                dym.putString(key, value);
            }
        }
    }

    /**
     * Example after clearStore: the map holds null for the key, so the store is read, it returns
     * the marker, and the result is null. A non-empty map value is returned without reading the
     * store.
     */
    private synchronized String getString(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }
        String value = memoryData.get(key);

        if(dym == null){
            init(null);
        }

        if(TextUtils.isEmpty(value) && dym != null){
            value = dym.getString(key);
            if(TextUtils.isEmpty(value) || TextUtils.equals(EMPTY_VALUE, value)){
                value = null;
            }
        }
        return value;
    }
    /* ---- 内部具体实现 end ----*/

    /* ----  getB2BInfo start ---- */
    public String getMemberId() {
        // The B2B getters follow the same fallback pattern, but their first value comes from
        // getB2BInfo, which parses the extension JSON again on every call.
        String u = null;
        B2BMemberModel b2b = getB2BInfo();
        if(b2b != null){
            u = b2b.getMemberId();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_MEMBER_ID);
        }
        return u;
    }
    public String getLoginId(){
        String u = null;
        B2BMemberModel b2b = getB2BInfo();
        if(b2b != null){
            u = b2b.getLoginId();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_LOGIN_ID);
        }
        return u;
    }

    public String getCompany(){
        String u = null;
        B2BMemberModel b2b = getB2BInfo();
        if(b2b != null){
            u = b2b.getCompanyName();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_COMPANY);
        }
        return u;
    }

    public String getMobile(){
        String u = null;
        B2BMemberModel b2b = getB2BInfo();
        if(b2b != null){
            u = b2b.getMobile();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_MOBILE);
        }
        return u;
    }

    public String getEmail() {
        String u = null;
        B2BMemberModel b2b = getB2BInfo();
        if(b2b != null){
            u = b2b.getEmail();
        }

        if(TextUtils.isEmpty(u)){
            u = getString(BBOX_KEY_CUR_EMAIL);
        }
        return u;
    }

    /**
     * Reads the session's extension JSON. When it has a non-null 1688ext entry, that entry is
     * turned back into text and bound to B2BMemberModel. A parse failure is logged and a missing
     * entry skipped; both return null, so callers fall back to the store.
     */
    private B2BMemberModel getB2BInfo() {
        B2BMemberModel b2bMember = null;
        try {
            String ua = sessionManager.getExtJson();
            JSONObject jo = JSON.parseObject(ua);
            // 非 B2B 账号的扩展信息里可能没有 1688ext
            if (jo != null && jo.get("1688ext") != null) {
                ua = jo.get("1688ext").toString();
                b2bMember = JSON.parseObject(ua, B2BMemberModel.class);
            }
        } catch (JSONException e) {
            Log.e("B2BActionReceiver", "json parse error ", e);
        }
        return b2bMember;
    }

    /* ----  getB2BInfo end ---- */

     /* 清除保存的登录数据 */
    public void clearStore() {
        // Every key is reset through setString, so the map holds null and the store holds the
        // marker. Later getters then return null unless SessionManager or the B2B data still has a
        // value.
        setString(LoginStorage.BBOX_KEY_CUR_COMPANY, null);
        setString(LoginStorage.BBOX_KEY_CUR_ECODE, null);
        setString(LoginStorage.BBOX_KEY_CUR_LOGIN_ID, null);
        setString(LoginStorage.BBOX_KEY_CUR_MEMBER_ID, null);
        setString(LoginStorage.BBOX_KEY_CUR_NICK, null);
        setString(LoginStorage.BBOX_KEY_CUR_SID, null);
        setString(LoginStorage.BBOX_KEY_CUR_TOKEN, null);
        setString(LoginStorage.BBOX_KEY_CUR_USER_ID, null);
        setString(LoginStorage.BBOX_KEY_CUR_USER_NAME, null);

        setString(LoginStorage.BBOX_KEY_CUR_MOBILE, null);
        setString(LoginStorage.BBOX_KEY_CUR_EMAIL, null);
        setWXToken(null);
    }

}
