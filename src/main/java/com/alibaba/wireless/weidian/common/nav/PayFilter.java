/*
 * Navigation filter that intercepts the com.android.alibaba.pay action. It reads order details
 * from the intent extras and starts payment through PayManager. Other actions continue down the
 * chain. An intercepted intent that has no extras stops here with no further effect.
 */
package com.alibaba.wireless.weidian.common.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.wireless.nav.Filter;
import com.alibaba.wireless.nav.FilterChain;
import com.alibaba.wireless.windvane.support.PayManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 拦截pay协议
 *
 */
public class PayFilter implements Filter {



    @Override
    public void doFilter(Context context, Intent intent, FilterChain filterchain) {
        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // The action match ignores case, unlike HomeFilter and WWFilter, which compare exactly.
        if(action != null && action.equalsIgnoreCase("com.android.alibaba.pay")) {
            if(b != null){
                String orderId = b.getString("orderid");
                String bizType = "";
                // A biztype of "trade" maps to pay. Any other value, including a missing one, maps
                // to confirm_goods.
                if("trade".equals(b.getString("biztype"))){
                    bizType = "pay";
                }else{
                    bizType = "confirm_goods";
                }
                String returnUrl = b.getString("returnUrl");
                String sucessUrl = b.getString("sucessUrl");
                String failUrl = b.getString("failUrl");

                // The success and failure URLs fall back to returnUrl when absent, so a lone
                // returnUrl serves both outcomes. All three may still be null, and the null checks
                // below skip decoding for them.
                if(sucessUrl == null) sucessUrl = returnUrl;
                if(failUrl == null) failUrl = returnUrl;

                // Both URLs are URL-decoded as UTF-8 before being passed on. For example, %2F
                // becomes / and + becomes a space.
                try {
                    if (sucessUrl != null)
                        sucessUrl = URLDecoder.decode(sucessUrl,"utf-8");
                    if (failUrl != null)
                        failUrl = URLDecoder.decode(failUrl,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The cast requires this filter to be run with an Activity context. Any other
                // Context type throws ClassCastException here.
                Activity activity = (Activity) context;
                PayManager service = new PayManager(activity);
                service.payOrder(context, orderId, bizType, sucessUrl, failUrl);
            }
        } else {
            filterchain.doFilter(context, intent, filterchain);
        }
    }
}
