package com.taobao.video.vcp.impl;

/**
 * The check code the server asks for: its id and the URL of its image.
 */
public class TBLoginCheckCode {
    /**
     * The id goes back with the typed code when logging in; the URL is for showing the image.
     */
    private String checkCodeId;
    private String checkCodeUrl;

    public String getCheckCodeId() {
        return checkCodeId;
    }

    public void setCheckCodeId(String checkCodeId) {
        this.checkCodeId = checkCodeId;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }
}
