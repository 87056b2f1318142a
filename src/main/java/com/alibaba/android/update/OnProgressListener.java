package com.alibaba.android.update;

/**
 * At 100 the progress notification stops being ongoing and can be dismissed.
 */
public interface OnProgressListener {
    /** Percent done, 1 to 100. */
    void onProgress(int progress);
}
