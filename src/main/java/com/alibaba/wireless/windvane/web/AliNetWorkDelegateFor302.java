/*
 * Passes requests and responses through unchanged. It finishes the hosting Activity when the
 * response for the page's current URL, compared ignoring case, arrives with status 301, 302 or
 * 404.
 */
package com.alibaba.wireless.windvane.web;

import android.app.Activity;

import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

public class AliNetWorkDelegateFor302 implements INetworkDelegate {

    private AliWebView aliWebView;

    public AliNetWorkDelegateFor302(AliWebView aliWebView) {
        this.aliWebView = aliWebView;
    }

    @Override
    public IRequestData onSendRequest(IRequestData data) {
        return data;
    }

    @Override
    public IResponseData onReceiveResponse(IResponseData responseData) {
        String currentUrl = aliWebView.getCurrentUrl();
        String resultUrl = responseData != null ? responseData.getUrl() : null;
        // Responses for any other URL never trigger this, and the cast requires getWebViewContext
        // to return an Activity.
        if (responseData != null && currentUrl != null && currentUrl.equalsIgnoreCase(resultUrl) && (responseData.getStatus() == 302 || responseData.getStatus() == 301)) {
            Activity activity = (Activity) aliWebView.getWebViewContext();
            activity.finish();
        }
        if (responseData != null && currentUrl != null && currentUrl.equalsIgnoreCase(resultUrl) && responseData.getStatus() == 404) {
            Activity activity = (Activity) aliWebView.getWebViewContext();
            activity.finish();
        }

        return responseData;
    }

}
