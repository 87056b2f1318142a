/*
 * Runs a try-bind login for an account id on BackgroundExecutor and reports the outcome to the
 * caller as an AsoBindRes. aso and asoWithoutUi differ only in whether MyRunnable may open
 * BindActivity when the server answers with a bind-related code. The runnable fills a LoginParam
 * from a stored history account and calls asoTryBind through asoBind. It then maps the action type
 * and code into the result and calls the callback, also after a caught exception.
 */
package com.ali.user.mobile.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alipay.aliusergw.biz.shared.processer.asologin.LoginResponseData;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceTryBindLoginResponseData;

public class AliUserBind {

    /**
     * ASO侧登录
     *
     * @param context
     * @param bindCallback
     */
    public void aso(final Context context,
                    final String accountId,
                    final CustomCallback<AsoBindRes> bindCallback) {
        // Allows the bind page to be shown. Each call builds its own MyRunnable, so no response
        // state is shared between calls.
        BackgroundExecutor.execute(new MyRunnable(context, accountId, bindCallback, true));
    }

    /**
     * ASO侧登录 不带(需要绑定)窗口
     *
     * @param context
     * @param bindCallback
     */
    public void asoWithoutUi(final Context context,
                             final String accountId,
                             final CustomCallback<AsoBindRes> bindCallback) {
        // Same flow with isNeedUi false: codes that would open the bind page report a plain
        // failure instead.
        BackgroundExecutor.execute(new MyRunnable(context, accountId,bindCallback, false));
    }

    private MtopMloginServiceTryBindLoginResponseData asoBind(
            String accountId, LoginParam loginParam) {
        return UserLoginServiceImpl.getInstance().asoTryBind(accountId, loginParam);
    }

    /**
     * 打开绑定登录页
     *
     * @param context
     */
    private void openBindPage(Context context,Boolean isNeedBind,String accountId,
                              String taobaoNick,CustomCallback<AsoBindRes> callback) {
        try {
            Intent it = new Intent(context, BindActivity.class);
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            it.putExtra("aliusersdk_isNeedBind", isNeedBind);
            it.putExtra("aliusersdk_accountId", accountId);
            it.putExtra("aliusersdk_taobaoNick", taobaoNick);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyRunnable implements Runnable {
        private CustomCallback<AsoBindRes> bindCallback;
        private Context context;
        private String accountId;
        /**
         * data and asoBindRes hold the parsed response of this runnable's single run.
         */
        private LoginResponseData data;
        private Boolean isNeedUi;
        private MtopMloginServiceTryBindLoginResponseData asoBindRes;

        public MyRunnable(Context context,String accountId, CustomCallback<AsoBindRes> bindCallback,Boolean isNeedUi) {
            this.bindCallback = bindCallback;
            this.context = context;
            this.accountId = accountId;
            this.isNeedUi = isNeedUi;
        }

        @Override
        public void run() {
            AsoBindRes bindASOResponse = new AsoBindRes();
            try {
                // 绑定登陆
                LoginParam loginParam = new LoginParam();
                loginParam.accountId = accountId;
                // When a stored history account exists for this id, it supplies the device token
                // key and havana id for the request; otherwise those fields stay unset.
                HistoryAccount historyAccount = SecurityGuardManagerWraper.matchByAccountId(accountId);
                if(null != historyAccount){
                    loginParam.deviceTokenKey = historyAccount.tokenKey;
                    loginParam.havanaId = historyAccount.userId;
                }
                asoBindRes = asoBind(accountId, loginParam);
                if (asoBindRes== null) {
                    bindASOResponse.success = false;
                    bindASOResponse.msg = "免登失败";
                }else{
                    String actionType = asoBindRes.actionType;
                    try {
                        // Success needs the exact action type "SUCCESS" and a returnValue.data
                        // string that parses to a non-null LoginResponseData. Its sid and tokens
                        // are then copied into the result.
                        if ("SUCCESS".equals(actionType)) {
                            if(null != asoBindRes.returnValue && null != asoBindRes.returnValue.data){
                                data = JSON.parseObject(asoBindRes.returnValue.data, LoginResponseData.class);
                            }
                            if (null != data) {
                                bindASOResponse.success = true;
                                bindASOResponse.msg = "绑定成功";
                                bindASOResponse.sid = data.sid;
                                bindASOResponse.havanaSsoToken = data.havanaSsoToken;
                                bindASOResponse.autoLoginToken = data.autoLoginToken;
                            } else {
                                bindASOResponse.success = false;
                                bindASOResponse.msg = "绑定失败";
                            }
                        } else {
                            // With UI allowed, code 13033 opens the bind page. If returnValue
                            // exists, the page gets the server's nick and isNeedBind false;
                            // otherwise it gets isNeedBind true. Code 13034 opens the page with
                            // isNeedBind true. Both cases report success false and code 13033.
                            if (13033 == asoBindRes.code && isNeedUi) {
                                if(asoBindRes.returnValue != null){
                                    openBindPage(context,false,accountId,
                                            asoBindRes.returnValue.taobaoNick, bindCallback);
                                }else{
                                    openBindPage(context,true,accountId, null, bindCallback);
                                }
                                bindASOResponse.success = false;
                                bindASOResponse.msg = "绑定的账号，弹出页面";
                                bindASOResponse.code = 13033;
                            }else if(13034 == asoBindRes.code && isNeedUi){
                                openBindPage(context,true,accountId, null, bindCallback);
                                bindASOResponse.success = false;
                                bindASOResponse.msg = "没有绑定的账号，弹出页面";
                                bindASOResponse.code = 13033;
                            } else {
                                bindASOResponse.success = false;
                                bindASOResponse.msg = "绑定失败";
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed data string is only printed; the result keeps whatever
                        // fields were set before the parse, and the callback still runs.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any other exception, including one thrown by asoTryBind, is printed and passed
                // to the dialog helper before the callback runs.
                e.printStackTrace();
                SDKDialogHelper.getInstance().rpcExceptionHandler(e);
            }
            // Runs on whatever thread BackgroundExecutor used for this runnable.
            bindCallback.result(bindASOResponse);
        }
    }
}
