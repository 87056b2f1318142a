package com.alibaba.wireless.share;

/**
 * The app's registrations at the share platforms and the share defaults.
 */
public class ShareConfig {
    public static final String WXSHAREAPPID = "wx_weidian_share";
    public static final String QQSHAREAPPID = "qq_weidian_share";
    public static final String DDSHAREAPPId = "dd_weidian_share";
    /** Shared when none of a model's pictures can be had. */
    public static final String defaultPicUrl = "http://img.market.example/share/default.png";
    /** Length of a share token: its letters and digits, then two check letters. */
    public static final int tokenLength = 12;
}
