package com.alibaba.wireless.ma;

/**
 * The scanner's intent action.
 */
public class MaConstant {
    /**
     * Intents that open the scanner must carry exactly this action.
     */
    public static final String MA_ACTIVITY_INTENT = "android.alibaba.action.capturecode";
}
