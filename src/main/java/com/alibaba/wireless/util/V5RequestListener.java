/*
 * Handles an invalid session by first adding the listener from loginAfterTryAgain and only then
 * calling login(true), so the listener is in place when login reports back.
 */
package com.alibaba.wireless.util;

import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.timestamp.RequestListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 在是否登录错误时，会重新登录并且重新请求
 */
public abstract class V5RequestListener<T extends IMTOPDataObject> extends RequestListener<T> {

    @Override
    public void onSessionInvalid() {
        // 登录成功后重新请求接口
        AliMemberHelper.getService().addLoginListener(loginAfterTryAgain());
        AliMemberHelper.getService().login(true);
    }

    /**
     * Subclasses can override this to change what happens after login.
     */
    public LoginListener loginAfterTryAgain() {
        return new DefaultLoginListener(true);
    }

}
