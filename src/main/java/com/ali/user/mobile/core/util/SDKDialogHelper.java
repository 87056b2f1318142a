/*
 * Shows a failed call's exception message as a short toast, through one shared instance. The toast
 * runs on the main thread: at once when called there, otherwise posted.
 */
package com.ali.user.mobile.core.util;

import android.content.Context;
import android.widget.Toast;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.thread.MainThreadExecutor;

/** Tells the user about a failed member call: its message as a toast. */
public class SDKDialogHelper {
    private static final SDKDialogHelper INSTANCE = new SDKDialogHelper();

    public static SDKDialogHelper getInstance() {
        return INSTANCE;
    }

    public void rpcExceptionHandler(final Exception e) {
        final Context context = DataProviderFactory.getApplicationContext();
        // With no context, no exception or no message, nothing is shown and the failure stays
        // silent.
        if (context != null && e != null && e.getMessage() != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
