package com.alibaba.wireless.core;

/**
 * A service whose heavy set-up (doLazyInit) runs on its first use rather than at start.
 */
public abstract class LazyInitService implements Service {

    private volatile boolean lazyInited = false;

    @Override
    public void lazyInit() {
        // Fast path without the lock. volatile makes a finished set-up visible to every thread.
        if (lazyInited) {
            return;
        }
        synchronized (this) {
            if (!lazyInited) {
                doLazyInit();
                // Set only after doLazyInit returns, so if it throws, the next call tries again.
                lazyInited = true;
            }
        }
    }

    public abstract void doLazyInit();
}
