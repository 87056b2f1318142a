package com.taobao.cache;

/**
 * Receives the cache's hit, read and write figures (times in milliseconds).
 */
public interface CacheStatistics {

    /** One lookup: hited is true when it found the entry. */
    void hitProportion(boolean hited);

    void readPerformace(long readCost);

    /**
     * Called per write with its time and the size written.
     */
    void writePerformace(long writeCost, long dataSize);
}
