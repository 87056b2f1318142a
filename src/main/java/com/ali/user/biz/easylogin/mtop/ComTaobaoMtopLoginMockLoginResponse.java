package com.ali.user.biz.easylogin.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class ComTaobaoMtopLoginMockLoginResponse extends BaseOutDo {
    public ComTaobaoMtopLoginMockLoginResponseData data;

    /**
     * Returns the data field as it stands.
     */
    @Override
    public ComTaobaoMtopLoginMockLoginResponseData getData() {
        return data;
    }
}
