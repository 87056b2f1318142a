package com.alibaba.wireless.mtop.info;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The answer of adding a video: its id from the video platform, or the outcome of publishing it
 * ("success", "overlength", "illegal").
 */
public class VideoAddResult implements IMTOPDataObject {
    /**
     * A string either way, an id or a publish outcome, so the reader must know which call it
     * answers.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
