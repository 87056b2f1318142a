/*
 * Stand-in for the WeChat SDK's WXWebpageObject (other app's SDK, not served): a web page link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
