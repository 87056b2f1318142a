/*
 * Holds one lazily created, process-wide list of SMS read requests. Adding a request already in
 * the list does nothing. dispose drops the instance, so the next getInstance starts with an empty
 * list.
 */
package com.alipay.android.app.ui.quickpay.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS read requests of the running trade; they end with its window.
 */
public class MiniSmsReaderHandler {
    private static MiniSmsReaderHandler sInstance;

    private final List<MiniReadSmsBean> mBeans = new ArrayList<MiniReadSmsBean>();

    public static synchronized MiniSmsReaderHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MiniSmsReaderHandler();
        }
        return sInstance;
    }

    public synchronized void addSmsBean(MiniReadSmsBean bean) {
        // contains compares with equals, which MiniReadSmsBean does not override, so only the very
        // same object counts as a duplicate.
        if (!mBeans.contains(bean)) {
            mBeans.add(bean);
        }
    }

    public static synchronized void dispose() {
        sInstance = null;
    }
}
