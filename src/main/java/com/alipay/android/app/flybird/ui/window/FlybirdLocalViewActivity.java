package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.base.pay.AdapterActivity;
import com.alipay.android.app.base.pay.IActivityAdapter;

/**
 * The payment settings window, built from native pages.
 */
public class FlybirdLocalViewActivity extends AdapterActivity {
    @Override
    protected IActivityAdapter createAdapter() {
        return new FlybirdLocalViewActivityAdapter();
    }
}
