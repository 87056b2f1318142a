/*
 * Runs a combined bind-and-login request for an account id off the main thread and turns the
 * response into login state and broadcasts. bind stores the given LoginParam in the inherited
 * mLoginParam. An AsyncTask then calls bindAndLogin in the background, and onPostExecute updates
 * that same mLoginParam from the response. Failures end in a "com.ali.user.sdk.login.FAIL"
 * broadcast plus dismissProgress. When the inherited loginFilter returns false, a bound-account
 * token may be stored; when it returns true, the result is sent on as a "loginPre" step broadcast.
 */
package com.ali.user.mobile.bind.biz;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.MeizuBindAccount;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.alibaba.fastjson.JSON;
import com.alipay.aliusergw.biz.shared.processer.asologin.MtopMloginServiceBindAndLoginResponseData;

import java.util.Map;

/**
 * 登录加关联
 *
 */
public class LoginAndBindBusiness extends LoginBusiness {

    public LoginAndBindBusiness(BaseFragmentActivity activity, LoginType loginType, LoginResultFilter resultFilter, BaseFragment attachedFragment) {
        super(activity, loginType, resultFilter, attachedFragment);
    }
    /**
     * 绑定&&登录
     *
     * @param loginParam
     */
    public void bind(final LoginParam loginParam, final String accountId) {
        // The caller's object is kept by reference, so the login type change and every field set
        // in onPostExecute are visible to the caller and to inherited code that reads mLoginParam.
        mLoginParam = loginParam;
        mLoginParam.loginType = "taobao";
        new AsyncTask<Void, Void, MtopMloginServiceBindAndLoginResponseData>() {

            @Override
            protected MtopMloginServiceBindAndLoginResponseData doInBackground(Void... param) {
                // Stays null when the call throws, which sends onPostExecute into its first
                // branch.
                MtopMloginServiceBindAndLoginResponseData unifyLoginRes = null;
                try {
                    unifyLoginRes = bindAndLogin(accountId, loginParam);
                } catch (RpcException e) {
                    // RpcException must be unchecked, since bindAndLogin declares no exceptions;
                    // the failure broadcast and dialog handling happen here, and null is returned.
                    sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                return unifyLoginRes;
            }

            @Override
            protected void onPostExecute(MtopMloginServiceBindAndLoginResponseData unifyLoginRes) {
                try {
                    // There are three outcomes: no response, a response with only an error message
                    // (shown as a long toast), or a response that goes on to the filter. A null
                    // returnValue with an empty message falls through to the last branch.
                    if (null == unifyLoginRes) {
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                    } else if (unifyLoginRes.returnValue == null && !TextUtils.isEmpty(unifyLoginRes.message)) {
                        toast(unifyLoginRes.message, Toast.LENGTH_LONG);
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                    } else {
                        LoginReturnData loginData = unifyLoginRes.returnValue;
                        if(null != loginData){
                            mLoginParam.scene = loginData.scene;
                            mLoginParam.token = loginData.token;
                            mLoginParam.isFromRegister = false;
                            mLoginParam.isFoundPassword = false;
                            //检测扩展信息
                            if(loginData.extMap != null){
                                if (mLoginParam.externParams == null) {
                                    mLoginParam.externParams = loginData.extMap;
                                }else {
                                    for(Map.Entry<String, String> entry : loginData.extMap.entrySet()){
                                        mLoginParam.externParams.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                        } else {
                            // Clears scene and token so that values left from an earlier attempt
                            // are not reused.
                            mLoginParam.scene = null;
                            mLoginParam.token = null;
                            mLoginParam.isFromRegister = false;
                        }
                        AliUserLog.v("AliUserLoginFragment", unifyLoginRes.message);
                        // The inherited loginFilter picks the path: false completes the bind here,
                        // and true hands control to listeners as the loginPre step.
                        if(!loginFilter(unifyLoginRes)){
                            // call notify
                            // 扒下bindToken
                            LoginReturnData loginReturnData = unifyLoginRes.returnValue;
                            // The data field of returnValue holds a nested JSON string, which is
                            // parsed again into a LoginReturnData to reach bindedToken.
                            LoginReturnData data = null == loginReturnData ? null
                                    : JSON.parseObject(loginReturnData.data, LoginReturnData.class);
                            
                            if(null != data){
                                if(!TextUtils.isEmpty(data.bindedToken)){
                                    // Storing the bound account is best effort: any exception is
                                    // only printed, and the flow still reaches notifySuccessPost.
                                    try {
                                        MeizuBindAccount bindAccount = new MeizuBindAccount(accountId, data.bindedToken);
                                        SecurityGuardManagerWraper.putBindAccount(bindAccount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            notifySuccessPost();
                        } else {
                            dismissProgress();
                            // This intent carries no loginRes extra, so the receiver passes null
                            // to preNotify.
                            Intent it = new Intent("com.ali.user.login.biz.NOTIFYBIZ");
                            it.putExtra("currentStep", "loginPre");
                            sendBroadCast(it);
                        }
                    }
                } catch (RpcException e) {
                    // Failures thrown while handling the response end the same way as a failed
                    // call.
                    sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
            }
        }.execute();
    }

    /**
     * 登陆
     *
     * @param loginParam
     * @throws RpcException
     */
    private MtopMloginServiceBindAndLoginResponseData bindAndLogin(String uid,
                                          LoginParam loginParam) {
        // Logs code and message only when a response exists; a null result goes straight back to
        // doInBackground.
        MtopMloginServiceBindAndLoginResponseData resultData = UserLoginServiceImpl.getInstance().asoBindAndLogin(uid, loginParam);
        if (null != resultData) {
            AliUserLog.d("LoginAndBindBusiness", "code = " + resultData.code + ", message = "+ resultData.message);
        }
        return resultData;
    }

    private void notifySuccessPost() {
        
    }
}
