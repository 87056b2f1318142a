/*
 * Stand-in for the UC web view SDK's INetworkDelegate (outside code, not served): sees each
 * request before it goes out and each response as it arrives.
 */
package com.uc.webview.export.internal.interfaces;

public interface INetworkDelegate {
    IRequestData onSendRequest(IRequestData data);

    IResponseData onReceiveResponse(IResponseData data);
}
