package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/** The page of an account-centre scene (e.g. "foundpassword"). */
public class MtopAccountCenterUrlResponseData extends BaseMtopResponseData<String> {
    /**
     * The scene's page address, as the answer gives it.
     */
    public String h5Url;
    public String errorMesssage;
}
