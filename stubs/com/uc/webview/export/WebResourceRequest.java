/*
 * Stand-in for the UC web view SDK's WebResourceRequest (outside code, not served).
 */
package com.uc.webview.export;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
