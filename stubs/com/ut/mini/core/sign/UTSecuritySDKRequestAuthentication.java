/*
 * Stand-in for the UT analytics SDK's UTSecuritySDKRequestAuthentication (outside code, not
 * served): signs nothing, keeps the app key.
 */
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {
    private final String appkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String getAppkey() {
        return appkey;
    }
}
