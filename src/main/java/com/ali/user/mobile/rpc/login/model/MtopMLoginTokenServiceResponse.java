package com.ali.user.mobile.rpc.login.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class MtopMLoginTokenServiceResponse extends BaseOutDo {
    public MtopMLoginTokenServiceResponseData data;

    /**
     * Narrows the return type, so callers get the typed result without a cast.
     */
    @Override
    public MtopMLoginTokenServiceResponseData getData() {
        return data;
    }
}
