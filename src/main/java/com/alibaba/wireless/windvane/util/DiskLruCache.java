/*
 * Keeps cache entries as files named by their key in one directory. An Editor writes to "key.tmp",
 * and commit renames that file to "key" and then trims the directory by deleting the least
 * recently modified files until the total fits maxSize. get refreshes a file's modified time, so
 * entries that are read survive longer. Once closed, get and edit return null.
 */
package com.alibaba.wireless.windvane.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A cache of entries in one directory, one file per entry (value index 0), written through an
 * editor and made visible on commit; the least recently used entries go once the whole passes
 * maxSize bytes.
 */
public final class DiskLruCache {
    private final File directory;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Only creates the directory if needed; nothing on disk is read here.
     */
    public static DiskLruCache open(File directory, long maxSize) {
        directory.mkdirs();
        return new DiskLruCache(directory, maxSize);
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized Snapshot get(String key) throws IOException {
        File f = new File(directory, key);
        if (closed || !f.isFile()) {
            return null;
        }
        // Touching the timestamp is what makes a read count as use, because trim orders files by
        // lastModified with the oldest first.
        f.setLastModified(System.currentTimeMillis());
        return new Snapshot(f);
    }

    public synchronized Editor edit(String key) {
        return closed ? null : new Editor(key);
    }

    private synchronized void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // Oldest first: with maxSize 100 and files of 60, 50 and 30 bytes from oldest to newest,
        // the total of 140 drops to 80 after the 60-byte file is deleted, and the loop stops
        // there.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Snapshot {
        private final File file;

        Snapshot(File file) {
            this.file = file;
        }

        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(file);
        }
    }

    public final class Editor {
        private final String key;
        private final File tmp;

        Editor(String key) {
            this.key = key;
            this.tmp = new File(directory, key + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmp);
        }

        public void commit() throws IOException {
            // Until commit the value exists only in the tmp file, so get never returns a
            // half-written entry.
            if (!tmp.renameTo(new File(directory, key))) {
                throw new IOException("cannot commit " + key);
            }
            // Trimming runs after each commit, so the directory can grow past maxSize only between
            // commits.
            trim();
        }

        public void abort() {
            tmp.delete();
        }
    }
}
