package com.ali.user.mobile.login.param;

/** How a login proves the account: by password, or by the check the server asked for. */
public class LoginValidType {
    /**
     * These are plain string constants; compare them with equals, not ==.
     */
    public static final String WITH_PWD = "withpwd";
    public static final String WITH_CHECK = "withcheck";
}
