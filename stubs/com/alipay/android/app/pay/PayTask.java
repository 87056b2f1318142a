/*
 * Stand-in for the payment cashier's PayTask (outside code, not served). The cashier is not
 * here, so a payment or password check is never made: every order answers UNPAID. Only a test's
 * own call to answerPaid(true) makes it answer PAID, with a token derived from the signed order
 * string (URL-encoded JSON {"token": ...} as memo). Answers come on the main thread.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class PayTask {
    private static volatile boolean paid;
    private final Activity activity;
    private final OnPayListener listener;

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests only: whether the cashier answers paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public void pay(final String orderInfo, String extra) {
        final boolean ok = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                listener.onPaySuccess(activity, "PAID", token(orderInfo), orderInfo);
            } else {
                listener.onPayFailed(activity, "UNPAID", "not paid", orderInfo);
            }
        });
    }

    private static String token(String orderInfo) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(orderInfo.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return URLEncoder.encode("{\"token\":\"" + hex + "\"}", "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
