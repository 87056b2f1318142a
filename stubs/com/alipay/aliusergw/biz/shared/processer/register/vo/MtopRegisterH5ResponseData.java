/*
 * Stand-in for the member gateway's MtopRegisterH5ResponseData (outside code, not served): the
 * registration page's URL.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopRegisterH5ResponseData extends BaseMtopResponseData<String> {
}
