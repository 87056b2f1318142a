package com.alibaba.wireless.common.user.mobile.data.b2b;

/** The app's button background and text colour resources for the login screens. */
public class B2BStyles {
    /**
     * The app sets these resource ids; both are 0 until then.
     */
    public static int BTN_BACKGROUND_RS_ID;
    public static int BTN_TEXT_COLOR_RS_ID;
}
