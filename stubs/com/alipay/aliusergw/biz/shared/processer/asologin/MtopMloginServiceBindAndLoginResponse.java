/*
 * Stand-in for the member gateway's MtopMloginServiceBindAndLoginResponse (outside code, not served): the answer envelope.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceBindAndLoginResponse extends BaseOutDo {
    public MtopMloginServiceBindAndLoginResponseData data;

    @Override
    public MtopMloginServiceBindAndLoginResponseData getData() {
        return data;
    }
}
