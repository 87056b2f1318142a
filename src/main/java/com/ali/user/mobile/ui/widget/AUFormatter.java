package com.ali.user.mobile.ui.widget;

import android.text.Editable;

/** Rewrites an input box's text as it is typed (e.g. spaces in a mobile number). */
public interface AUFormatter {
    /**
     * Edits made to s fire the text watchers again, so format must settle on a fixed text.
     */
    void format(Editable s);
}
