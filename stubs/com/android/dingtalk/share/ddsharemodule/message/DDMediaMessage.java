/*
 * Stand-in for the DingTalk share SDK's DDMediaMessage (other app's SDK, not served).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;

    public interface IMediaObject {
    }
}
