package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

/**
 * WindVane's UC chrome client, for the context it serves.
 */
public class WVUCWebChromeClient extends WebChromeClient {
    /**
     * The context is not kept. Every callback is UC's default.
     */
    public WVUCWebChromeClient(Context context) {
    }
}
