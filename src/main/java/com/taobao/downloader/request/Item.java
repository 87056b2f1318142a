package com.taobao.downloader.request;

/**
 * One file to download. Size 0 and an empty md5 mean unknown: they are then not checked.
 */
public class Item {
    public String url;
    public long size;
    public String md5;
    /** File name in the store directory; empty takes the last part of the url. */
    public String name;

    /**
     * Only the url counts, so items that differ in size, md5 or name are the same download. An
     * item with a null url equals nothing.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Item && url != null && url.equals(((Item) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
