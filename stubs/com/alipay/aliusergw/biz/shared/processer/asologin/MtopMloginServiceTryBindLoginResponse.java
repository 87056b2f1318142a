/*
 * Stand-in for the member gateway's MtopMloginServiceTryBindLoginResponse (outside code, not served): the answer envelope.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceTryBindLoginResponse extends BaseOutDo {
    public MtopMloginServiceTryBindLoginResponseData data;

    @Override
    public MtopMloginServiceTryBindLoginResponseData getData() {
        return data;
    }
}
