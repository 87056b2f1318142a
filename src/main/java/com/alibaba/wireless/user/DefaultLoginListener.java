/*
 * Base LoginListener with empty outcome methods; its only state is onlyCallback, fixed at
 * construction and reported unchanged by isOnlyCallback.
 */
package com.alibaba.wireless.user;

/**
 * A LoginListener that does nothing on each outcome; override the ones needed.
 */
public class DefaultLoginListener implements LoginListener {

    private final boolean onlyCallback;

    public DefaultLoginListener() {
        // The no-argument form defaults onlyCallback to false.
        this(false);
    }

    public DefaultLoginListener(boolean onlyCallback) {
        this.onlyCallback = onlyCallback;
    }

    @Override
    public void success() {
    }

    @Override
    public void failured() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void weedout() {
    }

    @Override
    public boolean isOnlyCallback() {
        return onlyCallback;
    }
}
