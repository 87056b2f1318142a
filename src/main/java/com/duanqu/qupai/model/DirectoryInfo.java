package com.duanqu.qupai.model;

/**
 * A folder holding videos: its name, path and the first video found in it.
 */
public class DirectoryInfo {
    /**
     * Plain holder; fields stay null or 0 until someone fills them.
     */
    public String dirName;
    /** The first video's path. */
    public String filePath;
    public String VidedirPath;
    /** The media store id of the video whose thumbnail stands for the folder. */
    public int thumbnailId;
}
