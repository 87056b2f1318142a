package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A behaviour added to a host view; the host hands its callbacks (see feature.callback) on to it.
 */
public abstract class AbsFeature<T extends View> {
    private T host;

    /** Reads the feature's attributes when the host is built from XML. */
    public abstract void constructor(Context context, AttributeSet attrs, int defStyle);

    /**
     * getHost returns null until this is called. TRecyclerView.addFeature calls it when the
     * feature is added.
     */
    public void setHost(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }
}
