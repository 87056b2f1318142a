/*
 * Stand-in for the payment host's fingerprint / bracelet check dialog (outside code): a plain
 * alert with the prompt and a cancel button (action 0 to the listener).
 */
package com.alipay.android.app.hardwarepay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class HardwarePayValidateDialog {
    public interface DialogButtonActionListener {
        void onAction(int result);
    }

    private AlertDialog mDialog;
    private boolean mValidateOk;

    public void showDialog(Activity activity, int hardware, String message, final DialogButtonActionListener listener) {
        mDialog = new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAction(0);
                    }
                }).show();
    }

    public void updateMsg(final String message, int delay, int color) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.setMessage(message);
                }
            }
        }, delay);
    }

    public void setValidateResult(boolean ok) {
        mValidateOk = ok;
    }

    public boolean isValidateOk() {
        return mValidateOk;
    }

    public boolean isShown() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showAnimation() {
    }

    public void dismiss(int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
