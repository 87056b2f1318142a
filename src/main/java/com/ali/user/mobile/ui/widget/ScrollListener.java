package com.ali.user.mobile.ui.widget;

/** Asked to scroll the form so that an input box stays in sight. */
public interface ScrollListener {
    /**
     * Called on every text change of an input box that registered it.
     */
    void scroll();
}
