/*
 * Maps each ShareHelper platform code to a new instance of that platform's IShare, so the code
 * alone picks the sharing route. Callers must handle the null returned for unknown codes.
 */
package com.alibaba.wireless.share.platform;

import com.alibaba.wireless.share.ShareHelper;

/**
 * The platform for a ShareHelper code; null for a code it does not know.
 */
public class ShareFactory {

    /**
     * Builds a fresh object on every call, with nothing cached between shares.
     */
    public static IShare create(int whichApp) {
        switch (whichApp) {
            case ShareHelper.SHARE_WX:
                return new ShareWeChat();
            case ShareHelper.SHARE_WX_TIMELINE:
                return new ShareWeChatTimeLine();
            case ShareHelper.SHARE_QQ:
                return new ShareQQ();
            case ShareHelper.SHARE_QQZONE:
                return new ShareQQZone();
            case ShareHelper.SHARE_DD:
                return new ShareDD();
            case ShareHelper.SHARE_SINA:
                return new ShareSina();
            case ShareHelper.SHARE_SMS:
                return new ShareSMS();
            case ShareHelper.SHARE_TOKEN:
                return new ShareToken();
            case ShareHelper.SHARE_CLIP:
                return new ShareClip();
            case ShareHelper.SHARE_QR:
                return new ShareQr();
            default:
                return null;
        }
    }
}
