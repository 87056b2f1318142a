package com.alibaba.wireless.sharelibrary;

/**
 * A bundle's entry point (its manifest's Bundle-Activator), started when the bundle starts.
 */
public interface AliBundleActivator {
    /**
     * Takes no arguments, so anything it needs it must fetch itself.
     */
    void start();
}
