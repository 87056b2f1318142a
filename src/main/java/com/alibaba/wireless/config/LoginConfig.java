/*
 * Holds login page type codes, a key string, and the current, reassignable login page choice.
 */
package com.alibaba.wireless.config;

public class LoginConfig {

    public static final String show_1688_login = "show_1688_login";

    public static final int LOGIN_PAGE_COMMON = 1;
    public static final int LOGIN_PAGE_1688 = 2;

    public static int loginUI = LOGIN_PAGE_1688;
}
