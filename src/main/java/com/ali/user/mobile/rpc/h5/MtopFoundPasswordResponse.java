package com.ali.user.mobile.rpc.h5;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class MtopFoundPasswordResponse extends BaseOutDo {
    public MtopFoundPasswordResponseData data;

    /**
     * Narrows the return type, so callers get the typed result without a cast.
     */
    @Override
    public MtopFoundPasswordResponseData getData() {
        return data;
    }
}
