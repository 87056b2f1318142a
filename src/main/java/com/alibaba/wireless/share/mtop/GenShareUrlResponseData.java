package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The short URL; genResult is false when the link could not be shortened.
 */
public class GenShareUrlResponseData implements IMTOPDataObject {
    /**
     * Defaults to false, so an answer that lacks it counts as a failure.
     */
    private boolean genResult;
    /**
     * Meaningful only when genResult is true.
     */
    private String shareUrl;

    public boolean isGenResult() {
        return genResult;
    }

    public void setGenResult(boolean genResult) {
        this.genResult = genResult;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
