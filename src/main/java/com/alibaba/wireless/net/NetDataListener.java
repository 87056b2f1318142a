/*
 * Callbacks for a request: its result, and progress reports.
 */
package com.alibaba.wireless.net;

public interface NetDataListener {

    void onDataArrive(NetResult result);

    void onProgress(String desc, int size, int total);
}
