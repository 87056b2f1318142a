/*
 * Wraps one activity's alert dialog, progress dialog and toasts. Every public call posts its work
 * with runOnUiThread. Show calls go through ui(), which drops the work once the activity is
 * finishing, while dismiss calls always run. At most one alert is kept: each new alert first
 * dismisses the previous one. The progress dialog is built once and reused, and finish dismisses
 * both dialogs.
 */
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The dialogs, progress and toasts of one activity. Each call may come from any thread and runs
 * on the main thread; nothing shows once the activity is finishing.
 */
public class ActivityUIHelper {
    private final Activity activity;
    /**
     * The alert currently held, or null; read and written only on the UI thread.
     */
    private AlertDialog alertDialog;
    /**
     * Built lazily by showProgress and kept for reuse; it is never reset to null.
     */
    private ProgressDialog progressDialog;

    public ActivityUIHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * isFinishing is checked inside the posted runnable, so an activity that starts finishing
     * after the call is still caught before a dialog is shown for it.
     */
    private void ui(final Runnable r) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    r.run();
                }
            }
        });
    }

    public void alert(final String title, final String msg, final String positive,
            final DialogInterface.OnClickListener positiveListener, final String negative,
            final DialogInterface.OnClickListener negativeListener) {
        ui(new Runnable() {
            @Override
            public void run() {
                // Replacing the old alert keeps only one alert visible and referenced.
                dismissAlert();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                // A null label leaves that button out. A null listener still shows the button,
                // which then just closes the dialog.
                if (positive != null) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (negative != null) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                alertDialog = builder.show();
            }
        });
    }

    public void alertList(final String[] items, final DialogInterface.OnClickListener listener,
            final boolean cancelable) {
        ui(new Runnable() {
            @Override
            public void run() {
                dismissAlert();
                // The same one-alert rule applies; with cancelable false, the back key does not
                // close the list.
                alertDialog = new AlertDialog.Builder(activity).setItems(items, listener)
                        .setCancelable(cancelable).show();
            }
        });
    }

    public void toast(final String msg, final int period) {
        ui(new Runnable() {
            @Override
            public void run() {
                // period is used as the Toast duration, so it should be Toast.LENGTH_SHORT or
                // Toast.LENGTH_LONG.
                Toast.makeText(activity, msg, period).show();
            }
        });
    }

    public void showProgress(final String msg) {
        ui(new Runnable() {
            @Override
            public void run() {
                // The first call builds a dialog that cannot be cancelled. Later calls only change
                // the message, so repeated calls update the one dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        // This skips ui()'s finishing check, so the dialog still closes while the activity
        // finishes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void dismissAlertDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAlert();
            }
        });
    }

    private void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Cleared even when the alert was not showing, so dismissAlert can be called any number of
        // times.
        alertDialog = null;
    }

    /** The activity is going away: its dialogs go with it. */
    public void finish() {
        // Both dismissals are posted, so they run after any show that is already queued.
        dismissAlertDialog();
        dismissProgressDialog();
    }
}
