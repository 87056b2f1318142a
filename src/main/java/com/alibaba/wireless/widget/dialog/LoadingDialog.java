/*
 * A ProgressDialog that the static show method configures as an indeterminate spinner with a
 * message and opens at once.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner with a message over the screen while something runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public static LoadingDialog show(Activity activity, CharSequence message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage(message);
        // Indeterminate, so the spinner shows no percentage.
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
