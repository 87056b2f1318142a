/*
 * Routes navigation intents before the rest of the filter chain. doFilter first tries toDetail and
 * then toHome, which rewrite matching intents in place and start them. Next it handles the browser
 * action by its URL extra. A URL accepted by Nav.isExistInWlist is compared, as scheme, host and
 * path from parseUri, against known prefixes, and is then launched as a cross-UI page, sent back
 * through Nav, or opened in the web container. Other actions go to the FilterChain, and every
 * branch that handles an intent returns without calling the chain.
 */
package com.alibaba.wireless.weidian.common.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.wireless.nav.Filter;
import com.alibaba.wireless.nav.FilterChain;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;

import java.net.URLEncoder;

public class UrlFilter implements Filter {
    public static final String WINGUI_HEAD_URL = "http://wingui.m.1688.com/page/loadwap/withhead.html?wap=";

    private static final String WINPORT_URL = "http://winport.m.1688.com/page/index.html";

    //需要特殊处理的采购诚E推页
    private static final String YUANSHENGXIAN_URL = "http://view.1688.com/cms/mobile/jishixian.html";
    //插件页，从url参数取H5页面
    private static final String V5URL_PLUGIN = "wireless1688://ma.m.1688.com/plugin";
    private static final String HUOPING_URL = "http://view.1688.com/cms/mobile/huopin.html";
    //需要特殊处理的v4原有wap url
    private static final String V4URL_PREFIX = "http://ma.m.1688.com/wap";
    //需要从target参数跳转的页面
    private static final String V5URL_REDIRECT = "http://redirect.m.1688.com/redirect";
    /**
     * needUseWinUI and getWingUri read these query keys, and the head-page unwrap in doFilter
     * writes them back.
     */
    private static final String WINGUI_KEY = "__showtype__";
    private static final String WINGUI_VALUE_HEAD = "withhead";
    private static final String WINGUI_TITLE = "__showtitle__";

    /**
     * 是否需要打开wingui
     */
    private boolean needUseWinUI(Uri uri) {
        // The constant is the receiver of the comparison, so a missing parameter (null) gives
        // false rather than an exception.
        String showType = uri.getQueryParameter(WINGUI_KEY);
        if (WINGUI_VALUE_HEAD.equalsIgnoreCase(showType)) {
            return true;
        }
        return false;
    }

    /**
     * 生成一个wingui头部的uri
     */
    private Uri getWingUri(Uri uri, String origUrl) {
        String title = uri.getQueryParameter(WINGUI_TITLE);
        // The single-argument URLEncoder.encode uses the platform default encoding, and the title
        // is added only when it is non-empty, for example __showtitle__=Sale appends
        // "&title=Sale".
        String url = WINGUI_HEAD_URL + URLEncoder.encode(origUrl);
        if (!TextUtils.isEmpty(title)) {
            url += "&title=" + URLEncoder.encode(title);
        }
        return Uri.parse(url);
    }

    /**
     * 跳到诚e推的新页面
     *
     * @param context 上下文
     * @param origIntent 原有intent
     */
    private void startupCrossui(Context context, Intent origIntent) {
        // This implicit action is limited to this app's package with the DEFAULT category, so only
        // activities in this package can resolve it.
        Intent intent = new Intent("com.alibaba.android.crossui.activity");
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // All extras are copied first, then three of them are repeated under new names, for
        // example __pageId__ becomes pageId.
        intent.putExtras(origIntent.getExtras());
        intent.putExtra("positionId", origIntent.getStringExtra("__positionId__"));
        intent.putExtra("pageId", origIntent.getStringExtra("__pageId__"));
        intent.putExtra("alpha", origIntent.getStringExtra("__alpha__"));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only after it has changed the passed intent and started it, for example
     * "android.alibaba.action.foo" becomes "android.alibaba.weidian.action.foo". Actions
     * containing ".wangwang" are left alone and give false.
     */
    private boolean toHome(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals(Actions.ACTION_HOME_ACTIVITY)) {
                //home页面需要特殊处理
                intent.setAction("android.alibaba.weidian.action.home");
                // addFlags keeps the intent's existing flags, whereas toDetail's setFlags replaces
                // them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else if (intent.getAction().startsWith("android.alibaba.action") && !intent.getAction().contains(".wangwang")) {
                intent.setAction(intent.getAction().replace("android.alibaba.action", "android.alibaba.weidian.action"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Rewrites the intent in place into the web container action with a URL built from the offerId
     * extra, so offerId 123 gives ".../offer/123.html?offerId=123".
     */
    private boolean toDetail(Context context, Intent intent) {
        boolean handle = false;
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.contains("detail.m.1688.com/page/index.html") ||
                    action.equals(Actions.ACTION_PREFIX + "offerdetail")) {
                intent.setAction("com.alibaba.wirless.action.windvane");
                intent.putExtra("URL", "http://m.1688.com/offer/" + intent.getStringExtra("offerId") + ".html?offerId=" + intent.getStringExtra("offerId"));
                intent.setPackage(AppUtil.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                handle = true;
            }
        }

        return handle;
    }

    @Override
    public void doFilter(Context context, Intent intent, FilterChain filterchain) {
        // Short-circuit order: toHome runs only when toDetail declined, so an action that matches
        // both is handled as a detail page.
        if (!toDetail(context, intent) && !toHome(context, intent)) {
            String action = intent.getAction();
            if (action != null && action.equals("com.alibaba.android.browser")) {
                String url = intent.getStringExtra("URL");

                if (null != url) {
                    // The special page is replaced by a fixed URL and a new intent that has no
                    // action and only the URL and __positionId__ extras, so the original extras
                    // are dropped here.
                    if (url.startsWith(YUANSHENGXIAN_URL)) {
                        url = "http://view.m.1688.com/native/home.html?__positionId__=yuanshengxian";

                        Intent crossuiIntent = new Intent();
                        crossuiIntent.putExtra("URL", url);
                        crossuiIntent.putExtra("__positionId__", "yuanshengxian");
                        intent = crossuiIntent;


                    }
                }

                if (toHome(context, intent)) {
                    return;
                }

                if (Nav.isExistInWlist(url)) {
                    Uri uri = Uri.parse(url);
                    //解析页面唯一标识
                    String realpath = parseUri(uri);
                    // The cross-UI check comes first. The replacement URL above has a
                    // __positionId__ and a host ending in ".m.1688.com", so it goes to
                    // startupCrossui with the new intent.
                    if (isCrossUIPage(url)) {
                        //诚e推页面
                        startupCrossui(context, intent);
                    } else {
                        // __showtype__=withhead takes priority over the prefix matches, and its
                        // wrapped URI continues to the web-container launch below.
                        if (needUseWinUI(uri)) {
                            uri = getWingUri(uri, url);
                        } else if (realpath.equals(V4URL_PREFIX)) {
                            String showtitle = uri.getQueryParameter("title");//标题，H5传过来
                            uri.getQueryParameter("clickId");
                            String entry_url = uri.getQueryParameter("entry_url");//H5页面
                            // With no entry_url, a toast is shown and nothing is launched.
                            if (TextUtils.isEmpty(entry_url)) {
                                Toast.makeText(AppUtil.getApplication(), "打开页面不存在", Toast.LENGTH_LONG).show();
                                return;
                            }
                            String h5Url = WINGUI_HEAD_URL + URLEncoder.encode(entry_url);
                            if (!TextUtils.isEmpty(showtitle)) {
                                h5Url += "&title=" + URLEncoder.encode(showtitle);
                            }
                            uri = Uri.parse(h5Url);
                        } else if (realpath.equals(V5URL_PLUGIN)) {
                            String entry_url = uri.getQueryParameter("url");//H5页面
                            if (TextUtils.isEmpty(entry_url)) {
                                Toast.makeText(AppUtil.getApplication(), "打开页面不存在", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (null != entry_url && !entry_url.startsWith("http:") && !entry_url.startsWith("https:")) {
                                entry_url = "http://" + entry_url;
                            }

                            uri = Uri.parse(entry_url);
                            // The plugin target goes back through Nav, so this filter sees it
                            // again.
                            Nav.from(context).to(uri);
                            return;
                        } else if (realpath.equals(V5URL_REDIRECT)) {
                            String targetUrl = uri.getQueryParameter("target");//要跳转的Url
                            if (TextUtils.isEmpty(targetUrl)) {
                                Toast.makeText(AppUtil.getApplication(), "打开页面不存在", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The target is a link of its own: Nav checks and routes it as any other.
                            uri = Uri.parse(targetUrl);
                            Nav.from(context).to(uri);
                            return;
                        }
                        url = uri.toString();

                        Intent windIntent = new Intent();
                        if (url.contains("h5.m.1688.com/wingui/page/loadwap/withhead.html")) {
                            Uri.parse(url);
                            String targetURL = uri.getQueryParameter("wap");
                            String title = uri.getQueryParameter("title");
                            url = targetURL + "&&" + WINGUI_KEY + "=" + WINGUI_VALUE_HEAD + "&&" + WINGUI_TITLE + "=" + title;
                        }
                        // startsWith with "index.htm" also matches "index.html", so both shop page
                        // forms get the shop action.
                        if (url.startsWith("http://winport.m.1688.com/page/index.htm") ||
                                url.startsWith("http://winport.m.1688.com/page/index/view.htm")) {
                            windIntent.setAction("com.alibaba.wirless.action.winport.main");
                        } else {
                            windIntent.setAction("com.alibaba.wirless.action.windvane");
                        }

                        windIntent.putExtra("URL", url);
                        windIntent.setPackage(AppUtil.getPackageName());
                        windIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(windIntent);
                    }
                } else {
                    // URLs that Nav.isExistInWlist declines are still opened unchanged in the web
                    // container.
                    Intent windIntent = new Intent();
                    windIntent.setAction("com.alibaba.wirless.action.windvane");
                    windIntent.putExtra("URL", url);
                    windIntent.setPackage(AppUtil.getPackageName());
                    windIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(windIntent);
                }

            } else {
                // The same chain object is passed on as its own third argument.
                filterchain.doFilter(context, intent, filterchain);
            }
        }
    }

    /**
     * 获取url地址的页面记录
     *
     * @return 页面地址
     */
    private String parseUri(Uri uri) {
        String schema = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        return schema + "://" + host + path;
    }

    private boolean isCrossUIPage(String url) {

        Uri uri = Uri.parse(url);
        if (isWapHost(uri) && !TextUtils.isEmpty(uri.getQueryParameter("__positionId__"))) {
            return true;
        }

        return false;
    }

    private boolean isWapHost(Uri uri) {
        // Matches the bare host or any subdomain: "a.m.1688.com" passes, but "xm.1688.com" does
        // not, because the suffix needs the leading dot.
        return uri.getHost().endsWith(".m.1688.com") || uri.getHost().equals("m.1688.com");
    }


}
