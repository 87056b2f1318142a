package com.alibaba.wireless.util;

import com.alibaba.wireless.net.ILoginInfo;

/**
 * Where the network layer reads the current login; the app sets its source at start. Until then
 * nobody is logged in.
 */
public class LoginUtil {

    /**
     * The default answers null for everything, so readers see a logged-out user and never a null
     * source.
     */
    private static ILoginInfo loginInfo = new ILoginInfo() {
        @Override
        public String getSid() {
            return null;
        }

        @Override
        public String getEcode() {
            return null;
        }

        @Override
        public String getUserId() {
            return null;
        }
    };

    public static void setLoginInfo(ILoginInfo info) {
        // Passing null makes later getLoginInfo calls return null.
        loginInfo = info;
    }

    public static ILoginInfo getLoginInfo() {
        return loginInfo;
    }
}
