/*
 * Turns bytes that a handler produces on a background pool into an InputStream. The constructor
 * submits the work at once; the first read blocks on the future and every read then goes to an
 * in-memory stream over the result.
 */
package com.alibaba.wireless.windvane.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Bytes made in the background: the handler starts preparing them at once, and the first read
 * waits for them. No data reads as empty.
 */
public class AsyncByteArrayInputStream extends InputStream {

    public interface AsyncHandler {
        byte[] prepareData();
    }

    /**
     * Shared by every instance; a cached pool starts a new thread when none is idle, so streams
     * prepare in parallel.
     */
    private static final ExecutorService PREPARE = Executors.newCachedThreadPool();
    private final Future<byte[]> data;
    private InputStream in;

    public AsyncByteArrayInputStream(final AsyncHandler handler) {
        data = PREPARE.submit(handler::prepareData);
    }

    private InputStream in() throws IOException {
        if (in == null) {
            try {
                // Blocks until prepareData returns; a null result becomes an empty array, so reads
                // return -1 at once.
                byte[] b = data.get();
                in = new ByteArrayInputStream(b == null ? new byte[0] : b);
            } catch (Exception e) {
                // Interruption, or an exception thrown by prepareData, reaches the reader as an
                // IOException.
                throw new IOException(e);
            }
        }
        return in;
    }

    @Override
    public int read() throws IOException {
        return in().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in().read(b, off, len);
    }
}
