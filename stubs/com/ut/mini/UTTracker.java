/*
 * Stand-in for the UT analytics SDK's UTTracker (outside code, not served): keeps the current
 * page's name and properties and writes each hit to the Android log.
 */
package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {
    private final Map<String, String> pageProperties = new HashMap<String, String>();

    public synchronized void pageAppear(Object page) {
        pageAppear(page, page.getClass().getSimpleName());
    }

    public synchronized void pageAppear(Object page, String name) {
        UTPageHitHelper.getInstance().setCurrentPageName(name);
        pageProperties.clear();
    }

    public synchronized void updatePageName(Object page, String name) {
        UTPageHitHelper.getInstance().setCurrentPageName(name);
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        pageProperties.putAll(properties);
    }

    public synchronized void pageDisAppear(Object page) {
        send(pageProperties);
        UTPageHitHelper.getInstance().setCurrentPageName(null);
        pageProperties.clear();
    }

    public void send(Map<String, String> hit) {
        Log.d("UT", UTPageHitHelper.getInstance().getCurrentPageName() + " " + hit);
    }
}
