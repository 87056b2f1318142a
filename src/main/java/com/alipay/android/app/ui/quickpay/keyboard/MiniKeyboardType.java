package com.alipay.android.app.ui.quickpay.keyboard;

/**
 * Letters (with symbol pages), digits only, or an amount of money.
 */
public enum MiniKeyboardType {
    /**
     * Names matter as they stand: renaming one changes name() and valueOf().
     */
    All, Digit, Money
}
