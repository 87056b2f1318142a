/*
 * Stand-in for the member gateway's MtopMloginServiceTryBindLoginResponseData (outside code, not served): a login result, as the
 * gateway's bind APIs answer it.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public class MtopMloginServiceTryBindLoginResponseData extends MtopMloginServiceLoginResponseData {
}
