/*
 * Stand-in for the UC web view SDK's UCSettings (outside code, not served): the UC core's own
 * switches. The system core behind this stand-in has no fast scroller, so there is nothing to set.
 */
package com.uc.webview.export.extension;

public class UCSettings {

    public void setEnableFastScroller(boolean enable) {
    }
}
