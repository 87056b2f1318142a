/*
 * Navigation filter that intercepts the android.alibaba.action.wangwang action and calls
 * WXHelper.startWWPage with the decoded clientid extra. Every other action, including a null one,
 * goes to the next filter.
 */
package com.alibaba.wireless.weidian.common.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.wireless.nav.Filter;
import com.alibaba.wireless.nav.FilterChain;
import com.alibaba.wireless.weidian.common.imservice.WXHelper;

import java.net.URLDecoder;

/**
 * 拦截旺旺的协议
 */
public class WWFilter implements Filter{

    @Override
    public void doFilter(Context context, Intent intent, FilterChain filterchain) {
        String action = intent.getAction();

        if(action != null && action.equals("android.alibaba.action.wangwang")) {
            Bundle b = intent.getExtras();
            // clientid stays null when the intent has no extras or no clientid, and startWWPage is
            // still called with it. The one-argument decode uses the platform default charset.
            String clientid = null;
            if (b != null) {
                clientid = b.getString("clientid");
                if(clientid != null){
                    clientid = URLDecoder.decode(clientid);
                }
            }
            WXHelper.startWWPage(context,clientid, 1);
        } else {
            filterchain.doFilter(context, intent, filterchain);
        }
    }
}
