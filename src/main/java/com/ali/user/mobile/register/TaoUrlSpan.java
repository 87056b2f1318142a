package com.ali.user.mobile.register;

import android.text.style.URLSpan;

/** A link in a text (the member agreement). */
public class TaoUrlSpan extends URLSpan {
    /**
     * Adds nothing to URLSpan; a click opens the url the way URLSpan does.
     */
    public TaoUrlSpan(String url) {
        super(url);
    }
}
