package com.alibaba.wireless.nav;

/**
 * Fills the filter chain when Nav finds it empty.
 */
public interface IFilterInit {

    /**
     * Filters added here run in the order they are added.
     */
    void initFilterChain();
}
