package com.ali.user.biz.getWapCookies.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/** The answer envelope of the call; data holds its result. */
public class ComTaobaoMtopLoginGetWapLoginCookiesResponse extends BaseOutDo {
    public ComTaobaoMtopLoginGetWapLoginCookiesResponseData data;

    @Override
    public ComTaobaoMtopLoginGetWapLoginCookiesResponseData getData() {
        // Returns the data field as it stands.
        return data;
    }
}
