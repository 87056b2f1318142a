/*
 * Answer data of the checkSms call, with RegisterReturnValue as its result.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopRegisterCheckSMSResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
