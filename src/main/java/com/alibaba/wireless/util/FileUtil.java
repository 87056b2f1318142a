package com.alibaba.wireless.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole files and streams; text is UTF-8.
 */
public class FileUtil {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed in finally, so it is released even when a read throws.
            in.close();
        }
    }

    public static String readFromInputStream(InputStream in) throws IOException {
        // The text is always decoded as UTF-8, never in the platform charset.
        return new String(read(in), "UTF-8");
    }

    /**
     * Returns "" when the file cannot be read.
     */
    public static String readFromFile(File file) {
        try {
            return readFromInputStream(new FileInputStream(file));
        } catch (IOException e) {
            // An empty file and an unreadable file both give "".
            return "";
        }
    }

    public static void writeToFile(File file, String data) throws IOException {
        // An existing file is overwritten, and the stream is closed even if the write fails.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public static String readAsset(String name) {
        try {
            return readFromInputStream(AppUtil.getApplication().getAssets().open(name));
        } catch (IOException e) {
            // Unlike readFromFile, a failure here gives null rather than "".
            return null;
        }
    }
}
