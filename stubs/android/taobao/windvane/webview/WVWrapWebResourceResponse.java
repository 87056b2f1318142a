/*
 * Stand-in for WindVane's WVWrapWebResourceResponse (outside code, not served): the answer a
 * filter gives for a request.
 */
package android.taobao.windvane.webview;

import java.io.InputStream;

public class WVWrapWebResourceResponse {
    public final String mimeType;
    public final String encoding;
    public final InputStream inputStream;

    public WVWrapWebResourceResponse(String mimeType, String encoding, InputStream inputStream) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.inputStream = inputStream;
    }
}
