/*
 * Requests a login token for a session id and user id on BackgroundExecutor and hands the response
 * to a callback. MyRunnable captures the arguments and calls applyToken on the shared login
 * service instance.
 */
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;

import java.util.Map;

public class ApplyTokenLogin {

    public void applyToken(final String sid, final String userid, final Map<String, String> extMap,
                           final CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback) {
        BackgroundExecutor.execute(new MyRunnable(sid, userid, extMap, loginCallback));
    }

    private class MyRunnable implements Runnable {
        private CustomCallback<MtopMLoginTokenServiceResponseData> loginCallback;
        private String sid;
        private String userId;
        private Map<String, String> extMap;

        public MyRunnable(String sid, String userid, Map<String, String> extMap,
                          CustomCallback<MtopMLoginTokenServiceResponseData> callback) {
            this.loginCallback = callback;
            this.sid = sid;
            userId = userid;
            this.extMap = extMap;
        }

        @Override
        public void run() {
            MtopMLoginTokenServiceResponseData applyTokenRes = null;
            try {
                // An RpcException is swallowed, so the callback gets null both for a failed call
                // and for a null response and cannot tell them apart.
                applyTokenRes = UserLoginServiceImpl.getInstance().applyToken(sid, userId, extMap);
            } catch (RpcException e) {
            }
            // Runs on the thread executing this runnable. Any exception other than RpcException
            // skips this call.
            loginCallback.result(applyTokenRes);
        }
    }
}
