package com.taobao.taorecorder.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory.
        return file.isFile() && file.delete();
    }

    /** Deletes the recorder's temp files (temp_*.mp4) in the directory. */
    public static void clearTempFiles(String dir) {
        // Removes every file whose name starts with "temp_", whatever its extension.
        // Subdirectories are not touched. A null or unreadable dir does nothing.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith("temp_")) {
                    file.delete();
                }
            }
        }
    }

    /** Copies src to dst, making dst's directory; false when src can't be read. */
    public static boolean copyFile(String src, String dst) {
        File to = new File(dst);
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A partial copy is removed. The method returns false on read or write errors alike.
            to.delete();
            return false;
        }
    }

    /** The directory part of a file path. */
    public static String getVideoDir(String path) {
        return new File(path).getParent();
    }
}
