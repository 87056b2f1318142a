/*
 * Shows centred toasts one at a time. Each new toast cancels the one still on screen, then shows
 * and is kept in a static field, so rapid calls replace each other rather than queue.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
    /**
     * The toast shown last; null before any show and after cancalToast.
     */
    private static Toast sToast;

    /**
     * A centred toast with the icon above the message.
     */
    public static void showToast(Activity activity, int iconId, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconId);
        layout.addView(icon);
        TextView text = new TextView(activity);
        text.setText(message);
        layout.addView(text);
        // A toast with a custom view; show centres it just like the text toast.
        Toast toast = new Toast(activity);
        toast.setView(layout);
        show(toast);
    }

    public static void showTextToastCenter(Activity activity, String message) {
        show(Toast.makeText(activity, message, Toast.LENGTH_SHORT));
    }

    private static void show(Toast toast) {
        // Cancelling first keeps at most one toast from this class visible.
        cancalToast();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        sToast = toast;
    }

    public static void cancalToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
