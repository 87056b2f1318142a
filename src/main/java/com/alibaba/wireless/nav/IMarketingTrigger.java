package com.alibaba.wireless.nav;

import android.content.Context;

/**
 * Told of each URL that Nav opened directly.
 */
public interface IMarketingTrigger {

    /**
     * Only the URL is passed, not the intent.
     */
    void triggerActivity(Context context, String url);
}
