package com.alibaba.wireless.share.log;

/**
 * Names of the share page's button clicks in the analytics log.
 */
public class ShareLogTypeCode {
    /**
     * These values are logged as they stand, so changing one starts a new name in the log.
     */
    public static final String SHARE_WECHAT_PASTE = "share_wechat_paste";
    public static final String SHARE_WECHAT_CANCLE = "share_wechat_cancel";
    /** Followed by where the share comes from. */
    public static final String SHARE_QR_CODE_SAVE = "share_qrcode_save";
}
