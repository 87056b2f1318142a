package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

/**
 * One file to fetch into a directory. Tasks for the same url and directory are the same task.
 */
public class SingleTask {
    public Item item;
    public String storeDir;
    public Param param;

    public boolean success;
    /** Positive is success (10 downloaded, 11 from cache), negative a failure. */
    public int errorCode;
    public String errorMsg;
    public String storeFilePath;

    /**
     * Two tasks match when their items share a url and their store directories are equal, with
     * both null also counting as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SingleTask)) {
            return false;
        }
        SingleTask t = (SingleTask) o;
        return item != null && item.equals(t.item)
                && (storeDir == null ? t.storeDir == null : storeDir.equals(t.storeDir));
    }

    /**
     * Combines the same two fields equals compares, so equal tasks hash alike.
     */
    @Override
    public int hashCode() {
        return (item == null ? 0 : item.hashCode()) * 31 + (storeDir == null ? 0 : storeDir.hashCode());
    }

    @Override
    public String toString() {
        return "SingleTask{" + item + ", success=" + success + ", errorCode=" + errorCode + "}";
    }
}
