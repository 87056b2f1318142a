/*
 * Answer data of the imageCheckCode call, with RegisterReturnValue as its result.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopRegisterImageCheckCodeResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
