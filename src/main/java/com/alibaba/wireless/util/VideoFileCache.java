/*
 * A file cache for video bytes under cacheDir/video, keyed by URL: each URL maps to a file named
 * by the MD5 of its bytes, so put and get with the same URL meet at the same path. put downloads
 * the whole body into a .part file and renames it into place; get reads a whole file back. Both
 * hold the full video in memory, and put blocks on the network, so it must run off the main
 * thread.
 */
package com.alibaba.wireless.util;

import android.content.Context;

import com.alibaba.wireless.util.security.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Short videos played from the net, kept in the app's cache folder by URL.
 */
public class VideoFileCache {
    private final File dir;

    public VideoFileCache(Context context) {
        dir = new File(context.getCacheDir(), "video");
    }

    /** The cached bytes of the URL, or null when it is not cached. */
    public byte[] get(String url) {
        File file = file(url);
        // A missing file, or a .part that was never renamed, reads as not cached.
        if (!file.isFile()) {
            return null;
        }
        try {
            return read(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads the URL into the cache; a failed download leaves nothing behind. */
    public void put(String url) {
        File file = file(url);
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = null;
        try {
            // The constructor only names the folder, so it is created here; mkdirs does nothing
            // when it already exists.
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status returns before any part file is written, leaving the cache as
                // it was.
                return;
            }
            byte[] bytes = read(conn.getInputStream());
            OutputStream out = new FileOutputStream(part);
            out.write(bytes);
            out.close();
            // Writing to .part first and renaming afterwards keeps get from seeing a half-written
            // file under the final name.
            part.renameTo(file);
        } catch (Exception e) {
            // Any failure removes the part file; a file cached earlier under the final name is
            // kept.
            part.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File file(String url) {
        return new File(dir, MD5.getMD5(url.getBytes()));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The buffer grows to hold the whole stream, which is closed before the bytes are
        // returned.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
