package com.taobao.downloader.download.protocol;

public interface DLInputStream {
    /** Returns the count read, -1 at the end. */
    int read(byte[] buffer) throws Exception;

    /**
     * Releases the body stream only; disConnect ends the connection.
     */
    void close() throws Exception;
}
