package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.base.pay.AdapterActivity;
import com.alipay.android.app.base.pay.IActivityAdapter;

/**
 * The cashier window: shows a trade's forms, toasts, dialogs and loading.
 */
public class FlyBirdWindowActivity extends AdapterActivity {
    /**
     * The activity holds no logic of its own; the adapter created here runs the window.
     */
    @Override
    protected IActivityAdapter createAdapter() {
        return new FlyBirdWindowActivityAdapter();
    }
}
