package com.alibaba.wireless.cache;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.security.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Values kept across starts, one file per key in the app's files folder; putting null removes
 * the key, a value that is not serializable is not kept.
 */
public class CacheManager {

    /**
     * The file name is the MD5 of the key's bytes, so any key gives a valid name. The folder is
     * made on every call.
     */
    private static File file(String key) {
        File dir = new File(AppUtil.getApplication().getFilesDir(), "persisted_cache");
        dir.mkdirs();
        return new File(dir, MD5.getMD5(key.getBytes()));
    }

    /**
     * Synchronized on the class, so reads and writes from all callers never interleave.
     */
    public static synchronized boolean putPersisted(String key, Object value) {
        File file = file(key);
        if (value == null) {
            // True when no file is left for the key.
            return !file.exists() || file.delete();
        }
        if (!(value instanceof Serializable)) {
            return false;
        }
        try {
            // Overwrites any earlier value. A partly written file throws on read, so getPersisted
            // returns null for it.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null when the key is absent or its file cannot be read.
     */
    public static synchronized Object getPersisted(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
