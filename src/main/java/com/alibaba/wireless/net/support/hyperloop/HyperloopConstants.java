package com.alibaba.wireless.net.support.hyperloop;

import java.util.HashMap;
import java.util.Map;

/**
 * The APIs served over hyperloop with the action each goes under, the Orange groups the app
 * follows, and the namespace of hyperloop's persisted cache.
 */
public class HyperloopConstants {
    /** "config_strategy" carries the config service's timestamp. */
    public static final String[] ORANGE_CONFIG_GROUP_NAMES = { "config_strategy" };

    /** API name to hyperloop action name. */
    static final Map<String, String> API_ACTIONS = new HashMap<String, String>();

    static {
        // Keys must match the API name exactly. An API missing here gets a null action and is not
        // sent over hyperloop.
        API_ACTIONS.put("com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin", "cloudMarket.unLoginPlugins");
        API_ACTIONS.put("com.alibaba.cloudMarket.listBizPluginAndBannersWithLogin", "cloudMarket.loginPlugins");
        API_ACTIONS.put("com.alibaba.cloudMarket.listMarketingPluginWithoutLogin", "cloudMarket.marketingPlugins");
        API_ACTIONS.put("com.alibaba.cloudMarket.getSellerRefData", "cloudMarket.sellerRefData");
    }

    /** Prefix of the persisted cache keys (schemas and their MD5s). */
    static volatile String cachePrefix = "hyperloop_";

    /**
     * The daily (test) backend's schemas are kept apart from the online ones, so switching the
     * environment never decodes with the other backend's schemas.
     */
    public static void dailyInit() {
        // Call this before any schema is read or stored. Entries written earlier stay under the
        // online prefix and are not seen afterwards.
        cachePrefix = "hyperloop_daily_";
    }
}
