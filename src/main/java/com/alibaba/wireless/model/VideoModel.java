/*
 * Plain holder of one video's publish data; every setter stores its value as given and every
 * getter returns it unchanged.
 */
package com.alibaba.wireless.model;

import java.util.List;

/**
 * A video to publish: the upload it came from, its cover, title, tags and activity.
 */
public class VideoModel {
    private String videoId;
    private String uploadId;
    private String title;
    private String desc;
    private String coverUrl;
    /**
     * The setter keeps the given list itself, so later changes to that list show here; null until
     * set.
     */
    private List<Long> tagIds;
    /**
     * A primitive long, so it reads 0 rather than null until set.
     */
    private long activeId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    /**
     * Stores the reference passed in; no copy is made.
     */
    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }
}
