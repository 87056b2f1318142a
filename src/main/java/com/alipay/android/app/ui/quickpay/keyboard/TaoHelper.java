package com.alipay.android.app.ui.quickpay.keyboard;

import android.os.Build;

public class TaoHelper {
    /**
     * Whether the device comes from the maker named (case ignored).
     */
    public static boolean isSpecialManuFacturer(String manufacturer) {
        // A null name always gives false.
        return manufacturer != null && manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
