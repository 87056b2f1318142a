package com.taobao.video.encoder;

/**
 * Only the first getLength() bytes of a frame's buffer hold data.
 */
public interface EncodeCallback {
    /** The frame is reused once this returns: copy what you keep. */
    void handle(MediaFrame frame);
}
