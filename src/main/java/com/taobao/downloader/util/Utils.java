/*
 * Static helpers for the downloader, with no state beyond two executors created once at class
 * load. Monitoring and statistics go to the debug log through Log. MD5 checks and file copies
 * stream in chunks of Config.BUFFER_SIZE, the same size that getBufferSize reports.
 */
package com.taobao.downloader.util;

import android.text.TextUtils;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.download.huc.HUCConnection;
import com.taobao.downloader.download.protocol.Config;
import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * A single thread, so serial work runs in the order it was submitted.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    /**
     * Grows with demand and reuses idle threads, so concurrent downloads don't wait for each
     * other.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** Serial work runs in order on one thread; other work (downloads) each on a pool thread. */
    public static void execute(Runnable runnable, boolean serial) {
        (serial ? SERIAL : POOL).execute(runnable);
    }

    public static void monitorFail(String point, String url, String code, String msg) {
        Log.debug("monitor", "fail {} {} code {} {}", point, url, code, msg);
    }

    public static void statDownload(DownloadStat stat) {
        Log.debug("stat", "{}", stat);
    }

    /** An empty md5 matches any file. */
    public static boolean isMd5Same(String md5, String filePath) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[Config.BUFFER_SIZE];
            int n;
            // FileInputStream returns -1 at the end of the file, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // The hex digest is compared ignoring case, so an upper-case md5 also matches. Any
            // read or digest failure counts as a mismatch.
            return md5.equalsIgnoreCase(hex(digest.digest()));
        } catch (Exception e) {
            Log.error(TAG, "md5 of {}", filePath, e);
            return false;
        }
    }

    public static String getTextMd5(String text) {
        try {
            // The text is hashed as UTF-8 bytes, and any failure is rethrown unchecked, so callers
            // need no try.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits: byte -1 becomes "ff", not
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Renames, or copies and deletes where renaming fails (e.g. across file systems). */
    public static boolean mvFile(File from, File to) {
        // Any old target is removed first, so a failed move leaves no stale file under that name.
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[Config.BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.error(TAG, "move {} to {}", from, to, e);
            // A partial copy is deleted and the source stays in place.
            to.delete();
            return false;
        }
        // After a full copy, the move reports success only if the source can be deleted; the copy
        // stays either way.
        return from.delete();
    }

    /** Temp files go to one tmp directory of the app once the downloader has its context. */
    public static boolean useUniformTmpDir() {
        return Configuration.sContext != null;
    }

    /**
     * Always returns a new HUCConnection; the item and config do not change the choice.
     */
    public static DLConnection getConnection(Item item, DLConfig config) {
        return new HUCConnection();
    }

    public static int getBufferSize() {
        return Config.BUFFER_SIZE;
    }
}
