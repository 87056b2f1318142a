/*
 * Provides one lazily created shared instance that installs the app's navigation filter chain.
 * initFilterChain adds a single UrlFilter to Nav's chain only while that chain is empty, so
 * repeated calls add nothing.
 */
package com.alibaba.wireless.weidian.common.nav;

import com.alibaba.wireless.nav.IFilterInit;
import com.alibaba.wireless.nav.Nav;

/**
 * 责任链管理类
 */
public class FilterChainManager implements IFilterInit {
    private static FilterChainManager instance;

    private FilterChainManager() {

    }

    public static FilterChainManager instance() {
        if (instance == null) {
            instance = new FilterChainManager();
        }

        return instance;
    }

    @Override
    public void initFilterChain() {
        if (Nav.from(null).getChainSize() == 0) {
            Nav.from(null).addFilter(new UrlFilter());
        }
    }

}
