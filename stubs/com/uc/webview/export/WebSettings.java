/*
 * Stand-in for the UC web view SDK's WebSettings (outside code, not served): hands each setting
 * on to the system core's WebSettings. The application cache is gone from the system core, so
 * its switches have nothing to set.
 */
package com.uc.webview.export;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    private final android.webkit.WebSettings core;

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public void setCacheMode(int mode) {
        core.setCacheMode(mode);
    }

    public void setDomStorageEnabled(boolean flag) {
        core.setDomStorageEnabled(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        core.setJavaScriptEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean save) {
        core.setSavePassword(save);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        core.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        core.setAllowFileAccessFromFileURLs(flag);
    }

    @SuppressWarnings("deprecation")
    public void setRenderPriority(RenderPriority priority) {
        core.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setBlockNetworkImage(boolean flag) {
        core.setBlockNetworkImage(flag);
    }

    public void setDisplayZoomControls(boolean enabled) {
        core.setDisplayZoomControls(enabled);
    }
}
