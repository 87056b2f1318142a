/*
 * A plain holder of one download's figures, filled field by field and written out whole by
 * toString as one line, with connect and download times in milliseconds.
 */
package com.taobao.downloader.util;

import java.net.URL;

/**
 * Figures of one download, for statistics.
 */
public class DownloadStat {
    public URL url;
    public long size;
    public long traffic;
    public long connectTime;
    public long downloadTime;
    /** KB/s */
    public double downloadSpeed;
    public boolean success;
    public boolean retry;
    public boolean range;
    public String error_code;
    public String error_msg;
    public String biz;

    @Override
    public String toString() {
        return "url=" + url + " size=" + size + " traffic=" + traffic + " connect=" + connectTime
                + "ms time=" + downloadTime + "ms speed=" + downloadSpeed + " success=" + success
                + " retry=" + retry + " range=" + range + " code=" + error_code + " msg=" + error_msg
                + " biz=" + biz;
    }
}
