/*
 * A plain serializable holder for one video's path, MIME type, title, thumbnail path, length and
 * media store id. It is filled and read through setters and getters, and no value is checked or
 * derived.
 */
package com.duanqu.qupai.bean;

import java.io.Serializable;

/**
 * A video of the device's media store.
 */
public class VideoInfoBean implements Serializable {
    /**
     * Every field is a String or int, so default serialization covers the whole bean. The
     * serialVersionUID is computed from the class, so changing the fields stops older serialized
     * copies from reading back.
     */
    private String filePath;
    private String mimeType;
    private String title;
    private String thumbPath;
    /** Milliseconds. */
    private int duration;
    /** The media store id, also the id of its thumbnail. */
    private int origId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOrigId() {
        return origId;
    }

    public void setOrigId(int origId) {
        this.origId = origId;
    }
}
