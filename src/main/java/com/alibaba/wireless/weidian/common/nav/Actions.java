/*
 * Holds the intent action strings and page URLs shared by the navigation filters and
 * NavigationManager. Every action value here except the prefix itself begins with ACTION_PREFIX.
 * This matters because NavigationManager builds an action by appending a URL's last path segment
 * to that prefix. For example, a link whose path ends in home resolves to ACTION_HOME_ACTIVITY,
 * which HomeFilter then matches. The URL constants are all built on one private host.
 */
package com.alibaba.wireless.weidian.common.nav;

public class Actions {
    /**
     * NavigationManager.getIntent joins this prefix to a URL path segment. The literal values
     * below repeat the prefix text rather than referring to this constant, so changing it here
     * does not change them.
     */
    public static final String ACTION_PREFIX = "android.alibaba.action.";
    public static final String ACTION_FAVORITE_OFFER_ACTIVITY = "android.alibaba.action.favoriteoffer";
    public static final String ACTION_LOGISTICS_ACTIVITY = "android.alibaba.action.logistics";
    public static final String ACTION_CARGOLIST_ACTIVITY = "android.alibaba.action.cargolist";
    public static final String ACTION_COMPANY_LIST_ACTIVITY = "android.alibaba.action.companylist";
    public static final String ACTION_RUSH_PRODUCT_ACTIVITY = "android.alibaba.action.rushproduct";
    public static final String ACTION_OFFER_LIST_ACTIVITY = "android.alibaba.action.offerlist";
    public static final String ACTION_MARKET_OFFER_ACTIVITY = "android.alibaba.action.marketoffer";
    public static final String ACTION_MESSAGECENTER_ACTIVITY = "android.alibaba.action.messagecenter";
    public static final String ACTION_ORDERLISTBUY_ACTIVITY= "android.alibaba.action.orderlistbuy";
    public static final String ACTION_MARKET_COMPANY_ACTIVITY = "android.alibaba.action.marketcompany";

    /**
     * HomeFilter matches this action exactly. NavigationManager produces it from any URL whose
     * last path segment is home.
     */
    public static final String ACTION_HOME_ACTIVITY = "android.alibaba.action.home";
    public static final String ACTION_APPCENTER_ACTIVITY = "android.alibaba.action.appcenter";
    /**
     * NavigationManager switches a wap link to this action when the link's query carries
     * tag=plugin and no earlier entry_url item ended parsing.
     */
    public static final String ACTION_WEB_VIEW_ACTIVITY = "android.alibaba.action.webplugin";
    public static final String ACTION_WAP_VIEW_ACTIVITY = "android.alibaba.action.wap";
    public static final String ACTIVITY_OFFER_SEARCH = "android.alibaba.action.searchoffer";
    public static final String ACTIVITY_OFFER_HOME = "android.alibaba.action.offer";
    public static final String ACTIVITY_SUBSCRIBE_CATEGORY =
        "android.alibaba.action.subscribe";
    public static final String ACTIVITY_PRIVATE_OFFER_CATEGORY =
        "android.alibaba.action.privateoffer";
    public static final String ACTIVITY_SEARCH_HOME = "android.alibaba.action.search";
    public static final String ACTIVITY_SEARCH_CATEGORY = "android.alibaba.action.category";
    public static final String ACTIVITY_QR_UNIFORM_DISTRIBUTION = "android.alibaba.action.wireless1688.";
    public static final String ACTIVITY_CAPTURE_CODE_SEARCH = "android.alibaba.action.capturecode";

    public static final String ACTIVITY_WINPORT_HOME = "android.alibaba.action.winport";



    /**
     * Base of the URL constants below: each one is this host followed by a path, joined with no
     * separator added.
     */
    private  static final String HOST = "http://ma.m.1688.com/";
    public static final String  URL_HOME = HOST + "home";
    public static final String  URL_CAPTURE_CODE = HOST + "capturecode";
    public static final String  URL_SEARCH_CATEGORY = HOST + "category";
    /**
     * This is a format pattern, so the %s must be filled before use. For example,
     * String.format(URL_SEARCH_HOME, "offer") gives the host followed by search?search_type=offer.
     */
    public static final String  URL_SEARCH_HOME = HOST + "search?search_type=%s";
    public static final String  URL_SEARCH_FILTER_SALE_PRODUCT = HOST + "search.sale.product";
    public static final String  URL_SEARCH_FILTER_SALE_COMPANY = HOST + "search.sale.company";
}
