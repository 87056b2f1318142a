package com.alibaba.wireless.image;

/**
 * Gets the downloaded bytes, or an empty array with success false.
 */
public interface ImageDataListener {
    /**
     * On failure data is empty, not null, so test success.
     */
    void onResponse(byte[] data, boolean success);
}
