package com.alibaba.wireless.windvane.forwing.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** Closes c, if any, ignoring failures. */
    public static void closeQuietly(Closeable c) {
        // Null is allowed, and runtime failures from close are swallowed too.
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
                // nothing left to do with it
            }
        }
    }

    /** The rest of the stream, which is then closed. */
    public static byte[] toByteArray(InputStream in) throws IOException {
        // The stream is closed even when a read fails; an empty stream gives an empty array.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }
}
