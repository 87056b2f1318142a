/*
 * Manages the log files kept for upload: a path is built in the log directory, the text is written
 * there as UTF-8, and later it is read back with the same charset and deleted.
 */
package com.alipay.android.app.statistic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * The log files waiting for upload. Names start with their creation time, so they sort oldest
 * first.
 */
public class FileUtils {
    private static final Random RANDOM = new Random();

    public static String buildRandomFileInBasePath(String basePath) {
        // nextInt(9000) gives 0 to 8999, so the suffix always has four digits, e.g.
        // 1700000000000_4821; it makes it unlikely that two files made in the same millisecond
        // share a name.
        String name = System.currentTimeMillis() + "_" + (1000 + RANDOM.nextInt(9000));
        return new File(basePath, String.format(StatisticManager.LOG_FILENAME_FORMAT, name)).getAbsolutePath();
    }

    public static void write(String content, String path) {
        File file = new File(path);
        // Creates missing directories so the write can succeed; the path must have a parent, since
        // getParentFile() returns null otherwise.
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures are only logged, so the caller gets no sign that the file was not written.
            com.alipay.android.app.util.LogUtils.printExceptionStackTrace(e);
        }
    }

    public static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void delete(File file) {
        file.delete();
    }
}
