/*
 * Stand-in for the UT analytics SDK's UTAnalytics (outside code, not served): nothing is uploaded;
 * the tracker keeps the current page and logs the hits.
 */
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker tracker = new UTTracker();
    private volatile IUTApplication utApplication;
    private volatile String userNick;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.utApplication = utApplication;
    }

    public void turnOffAutoPageTrack() {
    }

    public UTTracker getDefaultTracker() {
        return tracker;
    }

    public void updateUserAccount(String nick, String userId) {
        userNick = nick;
    }
}
