/*
 * Navigation filter for actions that start with http:, https: or wireless1688:. It treats the
 * action as a URL template and fills it from the intent extras named in the parameterlist extra.
 * The resulting URL is then either opened directly or routed through Nav. Any other action is
 * passed to the next filter.
 */
package com.alibaba.wireless.weidian.common.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.nav.Filter;
import com.alibaba.wireless.nav.FilterChain;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.util.NavTool;
import com.alibaba.wireless.nav.util.StrSubstitutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 带参数的拼装导航
 *
 */
public class NavFilter implements Filter {

    @Override
    public void doFilter(Context context, Intent intent, FilterChain filterchain) {
        String action = intent.getAction();
        if(action != null && (action.startsWith("http:") || action.startsWith("wireless1688:") || action.startsWith("https:"))){
            String[] parameterlist = intent.getStringArrayExtra("parameterlist");

            if (intent.getExtras() != null) intent.getExtras().keySet();

            StringBuffer targetUrl = new StringBuffer();
            targetUrl.append(action);

            Map<String,String> map=new HashMap<String,String>();

            // Each name listed in parameterlist becomes a map key whose value is the string extra
            // of that name. A listed name with no string extra maps to null. Without a
            // parameterlist the map is empty, and the template is handled with no values.
            for(int i = 0 ; parameterlist != null && i < parameterlist.length ; i++) {
                map.put(parameterlist[i], intent.getStringExtra(parameterlist[i]));
            }

            StrSubstitutor sub = new StrSubstitutor(map);
            String target = sub.replace(targetUrl);

            // parseBoolean returns true only for "true", ignoring case, so a missing or other
            // nav_direct value routes the URL through Nav.from(context).to.
            boolean navDirect = Boolean.parseBoolean(intent.getStringExtra("nav_direct"));
            if (navDirect) {
                // For direct opening, URLs that Nav.isExistInWlist accepts open with
                // NavTool.openWithWing. Other URLs are set as the intent's data and handed to
                // NavTool.openWithBrowser.
                if (Nav.isExistInWlist(target)) {
                    NavTool.openWithWing(context, target);
                } else {
                    intent.setData(Uri.parse(target));
                    NavTool.openWithBrowser(context, intent);
                }
            } else {
                Nav.from(context).to(Uri.parse(target));
            }


        } else {
            filterchain.doFilter(context, intent, filterchain);
        }
    }
}
