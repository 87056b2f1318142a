package com.taobao.video.encoder;

/**
 * A buffer and the count of its bytes in use.
 */
public class MediaFrame {
    /**
     * The buffer never changes; only bytes 0 to length - 1 count.
     */
    private final byte[] bytes;
    private int length;

    public MediaFrame(int length, byte[] bytes) {
        this.length = length;
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
