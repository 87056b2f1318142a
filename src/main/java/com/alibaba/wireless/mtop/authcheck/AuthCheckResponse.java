/*
 * Parsed mtop answer of the auth check; its data holds the boolean permission result.
 */
package com.alibaba.wireless.mtop.authcheck;

import mtopsdk.mtop.domain.BaseOutDo;

public class AuthCheckResponse extends BaseOutDo {
    private AuthCheckResponseData data;

    @Override
    public AuthCheckResponseData getData() {
        return data;
    }

    public void setData(AuthCheckResponseData data) {
        this.data = data;
    }
}
