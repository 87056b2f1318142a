package com.alibaba.wireless.widget.view;

/**
 * A container that can put a state view (loading, no data, no network; named by its class, see
 * CommonViewContexts) in place of its content, and take it away again.
 */
public interface ICommonView {
    /**
     * The layouts in this package hand both show and dismiss to CommonViewManager.
     */
    BaseCommonView show(String name);

    void dismiss(String name);

    /**
     * Same as dismiss(null) in CommonLinearLayout and CommonRelativeLayout.
     */
    void dismiss();
}
