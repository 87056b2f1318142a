/*
 * Stand-in for the UC web view SDK's UCExtension (outside code, not served): gives a view's UC
 * settings.
 */
package com.uc.webview.export.extension;

public class UCExtension {
    private final UCSettings settings;

    public UCExtension(UCSettings settings) {
        this.settings = settings;
    }

    public UCSettings getUCSettings() {
        return settings;
    }
}
