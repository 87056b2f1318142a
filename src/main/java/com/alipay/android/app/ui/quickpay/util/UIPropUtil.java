/*
 * Static helpers for the cashier UI: they hide or show the soft keyboard for an input field and
 * read the display height. The window-size fields stay -1 until some caller stores a measured
 * size.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UIPropUtil {
    /** The cashier window's size once measured; -1 when unknown. */
    public static int WIN_HEIGHT = -1;
    public static int WIN_WIDTH = -1;

    public static void hideKeybroad(EditText editText) {
        hideKeybroad(editText.getWindowToken(), editText.getContext());
    }

    public static void hideKeybroad(IBinder windowToken, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a window token (the view is not attached) or an input method service there is
        // nothing to hide, so the call is skipped.
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showKeybroad(EditText editText) {
        // Focus is requested first because the input method shows for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the passed object in place from the default display, and the height it
        // gives is in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
