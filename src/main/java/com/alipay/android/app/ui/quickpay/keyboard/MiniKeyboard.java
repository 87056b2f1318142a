package com.alipay.android.app.ui.quickpay.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The cashier's on-screen keyboard view, laid out in mini_keyboard.
 */
public class MiniKeyboard extends KeyboardView {
    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public MiniKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
