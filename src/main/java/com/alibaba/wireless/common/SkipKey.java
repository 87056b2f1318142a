package com.alibaba.wireless.common;

/**
 * 跳转Key字段
 */
public class SkipKey {

    /**跳转标识*/
    public static final String TAG_SKIP_WW = "tag_skip_ww";
    /**跳转标识*/
    public static final String TAG_SKIP_PRODUCT_LIST = "tag_skip_product_list";
    /**跳转标识*/
    public static final String TAG_SKIP_HOME = "tag_skip_home";
    /**跳转标识*/
    public static final String TAG_SKIP_SEARCH = "tag_skip_search";
    /**跳转标识*/
    public static final String TAG_SKIP = "tag_skip";
    /**跳转标识*/
    public static final String TAG_SKIP_SERVICE = "tag_skip_service";
    /**跳转标识 我的阿里*/
    public static final String TAG_SKIP_MY_ALI = "tag_skip_my_ali";
}
