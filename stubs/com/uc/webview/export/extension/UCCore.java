/*
 * Stand-in for the UC web view SDK's UCCore (outside code, not served): the network delegate that
 * every UC web view's document loads pass through.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.internal.interfaces.INetworkDelegate;

public class UCCore {
    private static volatile INetworkDelegate networkDelegate;

    public static void setNetworkDelegate(INetworkDelegate delegate) {
        networkDelegate = delegate;
    }

    public static INetworkDelegate getNetworkDelegate() {
        return networkDelegate;
    }
}
