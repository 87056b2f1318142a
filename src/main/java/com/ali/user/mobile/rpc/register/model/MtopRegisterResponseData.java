/*
 * Answer data of the setPassword call, with RegisterResult as its result.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopRegisterResponseData extends BaseMtopResponseData<RegisterResult> {
}
