package com.alibaba.wireless.update;

import java.io.File;

/**
 * What a download task reports on the main thread.
 */
public interface UICallbackInterface {
    /**
     * A percent is currSize * 100 / totalSize, e.g. 3 of 12 is 25. Check totalSize for 0 first.
     */
    void percentDownLoad(long currSize, long totalSize);

    void completedDownLoad(File apkFile);

    void downloadError(int reason, File apkFile);
}
