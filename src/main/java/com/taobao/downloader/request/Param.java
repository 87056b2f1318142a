package com.taobao.downloader.request;

/**
 * What a caller asks of its downloads.
 */
public class Param {
    /**
     * Each type is its own bit, so types combine with |.
     */
    public static final int NET_WIFI = 4;
    public static final int NET_MOBILE = 2;
    public static final int NET_METERED_WIFI = 1;

    public String bizId = "";
    /** 1 downloads through the system DownloadManager, anything else over HTTP here. */
    public int downloadStrategy;
    /** Reuse a finished or partial file already on disk. */
    public boolean useCache = true;
    /** Network types (bit set of NET_*) on which the download may run. */
    public int network = NET_WIFI | NET_MOBILE | NET_METERED_WIFI;
    /** Higher runs first. */
    public int priority;
    /** 0 and 1 report a failure and drop the request; 2 holds the task and retries it later. */
    public int callbackCondition;
    /** Ask the listener (onNetworkLimit) when the network keeps a waiting task from running. */
    public boolean askIfNetLimit;
}
