package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/** The login screen's part in the outcome of a login. */
public interface LoginResultFilter {
    /**
     * isFromRegist marks a login that directly followed a registration.
     */
    void onSuccess(MtopMloginServiceLoginResponseData loginRes, boolean isFromRegist);

    void onError(MtopMloginServiceLoginResponseData loginRes);

    void onCheckCodeRefresh(Drawable checkCodeDrawable);

    void onErrorReLogin();

    void onResetCheckCode();
}
