package com.ali.user.biz.api;

import android.os.Bundle;

import com.taobao.android.sso.v2.exception.SSOException;

/** Told the outcome of an SSO request to the other app. */
public interface ILoginListener {
    /**
     * Called when the SSO request succeeds, with its result data.
     */
    void onSuccess(Bundle data);

    void onFail(SSOException exception);
}
