/*
 * Navigation filter that ends the chain for the home action. An intent whose action equals
 * ACTION_HOME_ACTIVITY is not passed on. Every other intent, including one with no action, goes to
 * the next filter.
 */
package com.alibaba.wireless.weidian.common.nav;

import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.nav.Filter;
import com.alibaba.wireless.nav.FilterChain;

public class HomeFilter implements Filter {

    @Override
    public void doFilter(Context context, Intent intent, FilterChain filterchain) {
        String action = intent.getAction();
        if (action != null && action.equals(Actions.ACTION_HOME_ACTIVITY)) {
            intent.getStringExtra("tag_skip");
        } else {
            filterchain.doFilter(context, intent, filterchain);
        }
    }

}
