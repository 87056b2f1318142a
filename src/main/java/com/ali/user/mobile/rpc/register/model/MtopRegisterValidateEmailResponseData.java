/*
 * Answer data of the validateEmail call, with RegisterReturnValue as its result.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopRegisterValidateEmailResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
