/*
 * Shows, hides and queries the soft keyboard through the application's InputMethodManager.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 显示或隐藏虚拟键盘
     */
    public static void showOrDismissKeyboard() {
        // Toggles rather than sets: it shows the keyboard if hidden and hides it if shown.
        // HIDE_NOT_ALWAYS leaves open a keyboard that was forced open with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) AppUtil.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取当前时候显示着虚拟键盘
     */
    public static boolean getKeyboardStatus() {
        // isActive reports whether any view is active in the input method, which can be true while
        // the keyboard itself is hidden.
        InputMethodManager imm = (InputMethodManager) AppUtil.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static boolean showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) AppUtil.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // dismissKeyboard.
        return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static boolean dismissKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) AppUtil.getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides by the view's window token, so the view must be attached to a window.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
