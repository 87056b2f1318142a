/*
 * Answer data of the login-token call, with MLoginTokenReturnValue as its result.
 */
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

public class MtopMLoginTokenServiceResponseData extends BaseMtopResponseData<MLoginTokenReturnValue> {
}
