package com.ali.user.mobile.common.api;

/** The outcome of an outside-account login: the session's sid and tokens when it succeeded. */
public class AsoBindRes {
    public boolean success;
    /**
     * code and msg describe the outcome. Read the session fields only when success is true.
     */
    public int code;
    public String msg;
    public String sid;
    public String havanaSsoToken;
    public String autoLoginToken;
}
