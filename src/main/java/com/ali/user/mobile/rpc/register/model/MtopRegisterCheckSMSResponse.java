package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class MtopRegisterCheckSMSResponse extends BaseOutDo {
    public MtopRegisterCheckSMSResponseData data;

    /**
     * Narrows the return type, so callers get the typed result without a cast.
     */
    @Override
    public MtopRegisterCheckSMSResponseData getData() {
        return data;
    }
}
