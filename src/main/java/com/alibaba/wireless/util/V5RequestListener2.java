package com.alibaba.wireless.util;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A V5RequestListener that tells a missing result apart: no data while the network is up, else no
 * network.
 */
public abstract class V5RequestListener2<T extends IMTOPDataObject> extends V5RequestListener<T> {

    /** The main thread's handler, for work a listener hands on from its callbacks. */
    protected final Handler_ handler = Handler_.getInstance();

    @Override
    protected void refreshUI(final Object apicontext, final T t) {
        // The work is always posted to the main thread, so the three callbacks run there whichever
        // thread calls refreshUI.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (t == null) {
                    // Null data on a connected network counts as no data, and null data without a
                    // network counts as no network.
                    if (PhoneInfo.checkNetWork(AppUtil.getApplication())) {
                        onUINoData();
                    } else {
                        onUINoNet();
                    }
                } else {
                    onUIDataArrive(apicontext, t);
                }
            }
        });
    }

    public abstract void onUINoData();

    public abstract void onUINoNet();
}
