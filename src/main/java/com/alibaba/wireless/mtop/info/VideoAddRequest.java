package com.alibaba.wireless.mtop.info;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Adds an uploaded video to the video platform under the user; the answer's result is the new
 * video's id.
 */
public class VideoAddRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.video.vcp.video.add";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * No session needed, unlike the auth check; the user is given by userId instead.
     */
    private boolean NEED_SESSION = false;

    private String uploadId;
    /**
     * userId and appkey are longs, so an unset one stays 0 rather than null.
     */
    private long userId;
    private String title;
    private String coverUrl;
    private String description;
    private long appkey;
    /** Tag ids joined by commas. */
    private String tags;

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppkey(long appkey) {
        this.appkey = appkey;
    }

    /**
     * Example: tags 12 and 34 are given as "12,34".
     */
    public void setTags(String tags) {
        this.tags = tags;
    }
}
