/*
 * Stand-in for the Atlas bundle framework's AtlasFileLock (outside code, not served): the app runs
 * in one process, so a lock per path within it is enough.
 */
package android.taobao.atlas.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class AtlasFileLock {
    private static final AtlasFileLock INSTANCE = new AtlasFileLock();
    private final Map<String, ReentrantLock> locks = new HashMap<String, ReentrantLock>();

    public static AtlasFileLock getInstance() {
        return INSTANCE;
    }

    private synchronized ReentrantLock lock(File file) {
        ReentrantLock lock = locks.get(file.getAbsolutePath());
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(file.getAbsolutePath(), lock);
        }
        return lock;
    }

    public boolean LockExclusive(File file) {
        lock(file).lock();
        return true;
    }

    public void unLock(File file) {
        ReentrantLock lock = lock(file);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
