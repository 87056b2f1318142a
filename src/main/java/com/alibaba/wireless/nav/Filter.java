package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;

/**
 * An end node of the route: handles the intents it knows and hands the rest on to the chain.
 */
public interface Filter {

    /**
     * Call filterchain.doFilter to hand the intent on; returning without it ends the pass there.
     */
    void doFilter(Context context, Intent intent, FilterChain filterchain);
}
