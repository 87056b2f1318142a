/*
 * Stand-in for the DingTalk share SDK's DDTextMessage (other app's SDK, not served).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements DDMediaMessage.IMediaObject {
    public String mText;
}
