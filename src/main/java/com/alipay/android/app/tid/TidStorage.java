package com.alipay.android.app.tid;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * The terminal id the trade gateway assigned to this install; empty while none is stored.
 */
public class TidStorage {
    private static final TidStorage INSTANCE = new TidStorage();

    public static TidStorage getInstance() {
        return INSTANCE;
    }

    private android.content.SharedPreferences prefs() {
        // GlobalContext.init must have run first; the context is read on every call.
        return GlobalContext.getInstance().getContext().getSharedPreferences("msp_tid", Context.MODE_PRIVATE);
    }

    public String getTid() {
        // "" when no tid is stored.
        return prefs().getString("tid", "");
    }
}
