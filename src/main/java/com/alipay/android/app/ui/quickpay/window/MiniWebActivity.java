package com.alipay.android.app.ui.quickpay.window;

import com.alipay.android.app.base.pay.AdapterActivity;
import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.flybird.ui.window.MiniWebActivityAdapter;

/**
 * A web page opened from the cashier; the trade waits until it finishes.
 */
public class MiniWebActivity extends AdapterActivity {
    @Override
    protected IActivityAdapter createAdapter() {
        return new MiniWebActivityAdapter();
    }

    @Override
    public void finish() {
        // The adapter finishes its part before the activity itself; keep this order.
        mAdapter.finish();
        super.finish();
    }
}
