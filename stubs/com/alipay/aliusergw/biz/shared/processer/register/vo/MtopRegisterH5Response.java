/*
 * Stand-in for the member gateway's MtopRegisterH5Response (outside code, not served).
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopRegisterH5Response extends BaseOutDo {
    public MtopRegisterH5ResponseData data;

    @Override
    public MtopRegisterH5ResponseData getData() {
        return data;
    }
}
