package com.duanqu.qupai.utils;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only plain files; a directory or missing path gives false.
        return file.isFile() && file.delete();
    }

    /** Makes the directory when missing; true when it is there afterwards. */
    public static boolean isDirExist(String path) {
        File dir = new File(path);
        // A plain file at the path makes both checks fail, so false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the recorder's temp files (temp_*) in the directory. */
    public static void clearTempFiles(String dir) {
        // Null dir or a path that is not a directory gives no list, so nothing happens.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the top level; subdirectories are not entered, and failed deletes are
                // ignored.
                if (file.isFile() && file.getName().startsWith("temp_")) {
                    file.delete();
                }
            }
        }
    }
}
