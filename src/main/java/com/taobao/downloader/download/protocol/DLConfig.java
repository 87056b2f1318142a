package com.taobao.downloader.download.protocol;

import com.taobao.downloader.request.Item;

/**
 * Retry state of one download: up to three failed connects and three failed reads without data;
 * reads that got data before failing may resume up to five times; a wrong total size is not
 * retried. Each retry waits half a second more than the one before.
 */
public class DLConfig {
    private static final int MAX_CONNECT_FAIL = 3;
    private static final int MAX_READ_FAIL = 3;
    private static final int MAX_READ_RETRY = 5;
    private static final long WAIT_STEP = 500;

    private final Item item;
    private int connectFailTime;
    private int readFailTime;
    private int readRetryTime;
    /**
     * Any head error ends retries at once.
     */
    private int headErrorTime;

    public DLConfig(Item item) {
        this.item = item;
    }

    public long getWaitTime() {
        // 500 ms per failed connect or read without data: one of each waits 1000 ms; resumed reads
        // add nothing.
        return WAIT_STEP * (connectFailTime + readFailTime);
    }

    public int getConnectFailTime() {
        return connectFailTime;
    }

    public int getReadFailTime() {
        return readFailTime;
    }

    public int getReadRetryTime() {
        return readRetryTime;
    }

    public void increaseConnectFail() {
        connectFailTime++;
    }

    /** A read that got some data resumes from there, so it counts as a retry, not a failure. */
    public void increaseReadFail(boolean hasReadData) {
        if (hasReadData) {
            readRetryTime++;
        } else {
            readFailTime++;
        }
    }

    public void increaseHeadError() {
        headErrorTime++;
    }

    public boolean hasRetryChance() {
        // True while connect and data-less read failures are under 3, resumed reads under 5 and no
        // head error.
        return connectFailTime < MAX_CONNECT_FAIL && readFailTime < MAX_READ_FAIL
                && readRetryTime < MAX_READ_RETRY && headErrorTime == 0;
    }

    public int getConnectTimeout() {
        return Config.CONNECT_TIMEOUT;
    }

    public int getReadTimeout() {
        return Config.READ_TIMEOUT;
    }

    public Item getItem() {
        return item;
    }
}
