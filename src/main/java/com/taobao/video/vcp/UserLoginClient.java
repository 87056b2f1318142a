package com.taobao.video.vcp;

import android.taobao.apirequest.ApiResult;

import com.taobao.video.vcp.impl.TBLoginCheckCode;

/**
 * Signs a user in to the video cloud; results are ErrorUtil's numbers (-1: no answer).
 */
public interface UserLoginClient {
    void release();

    ApiResult loginWithResult(String username, String password);

    int login(String username, String password);

    /**
     * For use after NEED_CHECK_CODE (7): the id of the check code shown and the code typed.
     */
    int login(String username, String password, String checkCodeId, String checkCode);

    ApiResult loginByCheckCodeWithResult(String username, String password, String checkCodeId, String checkCode);

    TBLoginCheckCode getCheckCode();

    void logout();

    /**
     * Returns one of ErrorUtil's numbers, like login.
     */
    int loginRefreshCheckCode();
}
