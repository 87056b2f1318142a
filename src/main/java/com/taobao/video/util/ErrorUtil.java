/*
 * Turns error code strings into small numbers; the upload client also sets OTHER and NETWORK as
 * its error codes.
 */
package com.taobao.video.util;

/**
 * Maps the API client's error codes to the login client's result numbers.
 */
public class ErrorUtil {
    public static final int SUCCESS = 0;
    public static final int SESSION_INVALID = 1;
    public static final int WRONG_ACCOUNT = 2;
    public static final int NEED_CHECK_CODE = 7;
    public static final int WRONG_CHECK_CODE = 8;
    public static final int OTHER = 100;
    public static final int NETWORK = 200;

    public static int getErrCode(String errCode) {
        // Null and every unlisted code fall to OTHER; two session codes both map to
        // SESSION_INVALID.
        if (errCode == null) {
            return OTHER;
        }
        switch (errCode) {
            case "SUCCESS":
                return SUCCESS;
            case "ERR_SID_INVALID":
            case "FAIL_SYS_SESSION_EXPIRED":
                return SESSION_INVALID;
            case "FAIL_BIZ_WRONG_ACCOUNT":
                return WRONG_ACCOUNT;
            case "FAIL_BIZ_NEED_CHECKCODE":
                return NEED_CHECK_CODE;
            case "FAIL_BIZ_WRONG_CHECKCODE":
                return WRONG_CHECK_CODE;
            case "ANDROID_SYS_NETWORK_ERROR":
                return NETWORK;
            default:
                return OTHER;
        }
    }
}
