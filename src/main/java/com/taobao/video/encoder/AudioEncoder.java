package com.taobao.video.encoder;

/**
 * Records from the microphone and hands each encoded frame to its callback.
 */
public interface AudioEncoder {
    void start();

    void stop();

    /**
     * Each frame goes to this callback, which must copy what it keeps.
     */
    void setEncodeCallback(EncodeCallback callback);
}
