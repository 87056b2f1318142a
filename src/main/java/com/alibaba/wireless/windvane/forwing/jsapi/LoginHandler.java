/*
 * Exposes login state and login flows to web pages through the member service from AliMemberHelper
 * and the session in LoginStorage. The synchronous handler answers from stored session data or
 * starts login and logout; the asynchronous execute registers JSLoginCallback listeners that
 * report each login outcome to the page as a status string. Up to three listeners live in the
 * callback, doLoginListener and signInListener fields, and clear() detaches whichever are set.
 * Being logged in is judged only by a non-null sid.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.HashMap;
import java.util.Map;

public class LoginHandler extends AliWvApiPlugin implements AliWvJsInterface {

    public static final String APINAME = "login";

    private LoginListener callback;
    private LoginListener doLoginListener;
    private LoginListener signInListener;
    private WVCallBackContext mwvCallBackContext;

    /**
     * Removes each listener that is still set and nulls its field, so a second call finds every
     * field null and does nothing.
     */
    public void clear() {
        if (callback != null) {
            AliMemberHelper.getService().removeLoginListener(callback);
            callback = null;
        }
        if (doLoginListener != null) {
            AliMemberHelper.getService().removeLoginListener(doLoginListener);
            doLoginListener = null;
        }
        if (signInListener != null) {
            AliMemberHelper.getService().removeLoginListener(signInListener);
            signInListener = null;
        }
    }

    /**
     * 同步方式处理登录相关操作（获取登录用户信息、登录、登出等）
     */
    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... args) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        Map<String, String> rs = new HashMap<String, String>();
        result.setData(rs);

        String action = args[0];
        LoginStorage login = LoginStorage.getInstance();

        // A null sid means logged out, and then only "islogin" is in the map; a logged-in reply
        // also carries sid, nick, userid and username.
        if (action.equals("getLoginInfo")) {
            String sid = login.getSid();
            if (sid == null) {
                rs.put("islogin", "false");
            } else {
                rs.put("islogin", "true");
                rs.put("sid", sid);
                rs.put("nick", login.getNick());
                rs.put("userid", login.getUserId());
                rs.put("username", login.getUserName());
            }
        } else if (action.equals("toLogin")) {
            AliMemberHelper.getService().login(true);
            // toLogin returns null instead of a result, unlike the other actions.
            return null;
        } else if (action.equals("logOut")) {
            AliMemberHelper.getService().logout();
            // After logout the login UI is shown at once, started with the application context.
            AliMemberHelper.getService().showLoginUI(AppUtil.getApplication());
        } else if ("isLogin".equals(action)) {
            boolean isLogin = false;
            String sid = login.getSid();
            if (sid != null)
                isLogin = true;
            // For isLogin the data becomes the plain string "true" or "false", replacing the map
            // set above.
            result.setData(Boolean.toString(isLogin));
        } else if (action.equals("doLogin")) {
            // The previous doLogin listener is removed before a new one takes its place, so
            // repeated doLogin calls leave at most one such listener on the service.
            if (doLoginListener != null) {
                AliMemberHelper.getService().removeLoginListener(doLoginListener);
            }
            // Only success has an effect here: it reloads the base webview if there is one, and
            // the other outcomes are ignored.
            doLoginListener = new LoginListener() {
                @Override
                public void failured() {
                }

                @Override
                public void success() {
                    AliWebView webview = aliWvContext.getBaseWebview();
                    if (webview != null) {
                        webview.reload();
                    }
                }

                @Override
                public void cancel() {
                }

                @Override
                public void weedout() {
                }

                @Override
                public boolean isOnlyCallback() {
                    return false;
                }
            };
            // The listener is added before login(true) so the success callback is already
            // registered when the login finishes.
            AliMemberHelper.getService().addLoginListener(doLoginListener);
            AliMemberHelper.getService().login(true);
        }

        // Every action except toLogin ends here and reports success, including unrecognised
        // actions.
        result.success = true;
        return result;
    }

    /**
     * 异步方式处理登录相关操作，登录状态通过回调返回给 JS
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
        // Every call overwrites the saved callback context; register, isLogin and signIn each
        // answer through this call's context.
        mwvCallBackContext = wvCallBackContext;
        if (action.equals("register")) {
            // The new listener reports every later login outcome through this call's context until
            // clear() removes it from the service.
            callback = new JSLoginCallback(mwvCallBackContext);
            AliMemberHelper.getService().addLoginListener(callback);
        } else if (action.equals("isLogin")) {
            LoginStorage login = LoginStorage.getInstance();
            boolean isLogin = false;
            String sid = login.getSid();
            if (sid != null)
                isLogin = true;
            WVResult result = new WVResult();
            // The login state goes back as the string "true" or "false" under the "result" key.
            result.addData("result", String.valueOf(isLogin));
            result.setSuccess();
            mwvCallBackContext.success(result);
        } else if (action.equals("signIn")) {
            // 先注册登录监听，再调起登录
            if (signInListener != null) {
                AliMemberHelper.getService().removeLoginListener(signInListener);
            }
            // This listener reports the outcome of this sign-in to this call's context.
            signInListener = new JSLoginCallback(mwvCallBackContext);
            AliMemberHelper.getService().addLoginListener(signInListener);
            AliMemberHelper.getService().login(true);
        }

        // Returns true for all actions; unrecognised ones get no reply.
        return true;
    }

    /**
     * Turns each LoginListener outcome into a success reply on one page callback context. Failure,
     * cancel and weedout are also sent through success, so the page tells them apart only by the
     * "status" value.
     */
    private class JSLoginCallback implements LoginListener {
        private WVCallBackContext logincallback;

        public JSLoginCallback(WVCallBackContext callBackContext) {
            logincallback = callBackContext;
        }

        @Override
        public void failured() {
            callbackJS("failured");
        }

        @Override
        public void success() {
            callbackJS("success");
        }

        @Override
        public void cancel() {
            callbackJS("cancel");
        }

        @Override
        public void weedout() {
            callbackJS("weedout");
        }

        @Override
        public boolean isOnlyCallback() {
            return false;
        }

        /**
         * For a cancel, the page receives the string form of a result with success true and data
         * mapping "status" to "cancel".
         */
        private void callbackJS(String status) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            AliWvJSNativeResult rs = new AliWvJSNativeResult();
            rs.setSuccess(true);
            data.put("status", status);
            rs.data = data;
            logincallback.success(rs.toString());
        }
    }


}
