package com.alipay.android.app.ui.quickpay.keyboard;

import android.app.Activity;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;

import com.alipay.android.app.util.ResUtils;

/**
 * Shows and hides the cashier's keyboard at the bottom of an activity, one keyboard at a time.
 */
public class MiniKeyboardAssistHelper {
    /**
     * Which layout of the page moves up above the keyboard.
     */
    public enum MainLayouShowLevel {
        PARENT, BACKGROUND, PRE
    }

    /**
     * One keyboard for the whole process. Being static, it lives past the activity that showed it.
     */
    private static MiniKeyboardUtil sKeyboard;

    public static boolean isAddKeyboard(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // True when the keyboard layout is already inside this activity's content view.
        return content != null && content.findViewById(ResUtils.getId("keyboard_layout")) != null;
    }

    /**
     * Types into editText from now on; keyListener may be null for the keyboard's own.
     */
    public static void showKeyboard(Activity activity, MiniKeyboardType type, EditText editText, KeyListener keyListener,
            boolean fullScreen, MainLayouShowLevel showLevel) {
        // A new keyboard is built when none exists or this activity has no keyboard layout, e.g.
        // after switching activities. The old one is cleared first.
        if (sKeyboard == null || !isAddKeyboard(activity)) {
            if (sKeyboard != null) {
                sKeyboard.clear();
            }
            sKeyboard = new MiniKeyboardUtil(activity);
        }
        sKeyboard.showKeyboardNow(type, editText, keyListener, fullScreen, showLevel);
    }

    public static void hideKeyboard(Activity activity) {
        if (sKeyboard != null) {
            // Does nothing when no keyboard was ever shown.
            sKeyboard.hideKeyboardNow(activity, null);
        }
    }
}
