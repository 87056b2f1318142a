package com.alibaba.android.update;

import android.content.Context;

/**
 * What an update check reports: onPreExecute on the caller's thread, execute on the check's
 * thread before the request, onPostExecute on the main thread with the ANResponse.
 */
public interface IUpdateCallback {
    /**
     * Called on the check's worker thread before the request; it may block but must not touch
     * views.
     */
    void execute(Context context, Object args);

    void onPreExecute(Context context);

    void onPostExecute(Context context, Object args);
}
