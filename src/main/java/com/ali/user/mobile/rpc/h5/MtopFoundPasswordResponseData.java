package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/** The find-password pages of an account that logged in on this device. */
public class MtopFoundPasswordResponseData extends BaseMtopResponseData<String> {
    public String passwordFindUrl;
    /**
     * Two separate pages: one to reset the password, one to log in by mobile.
     */
    public String mobileLoginUrl;
    public String secMobile;
}
