/*
 * Stand-in for the indoor location SDK's OnlineLocator (outside code, not served). With no
 * indoor signal map here, a fix is the device's last known position (network or GPS provider)
 * placed in the building asked for; without one, or without permission, the reply is 209.
 */
package com.autonavi.indoor.onlinelocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;
import com.autonavi.indoor.location.ILocationManager;

public class OnlineLocator implements ILocationManager {
    public static final int MSG_INITED = 203;
    public static final int MSG_LOCATED = 208;
    public static final int MSG_NO_FIX = 209;
    private static final OnlineLocator INSTANCE = new OnlineLocator();
    private Configuration configuration;
    private String buildingId;

    public static OnlineLocator getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized boolean isInited() {
        return configuration != null;
    }

    @Override
    public synchronized void init(String buildingId, Configuration configuration, Handler handler) {
        this.buildingId = buildingId;
        this.configuration = configuration;
        handler.sendEmptyMessage(MSG_INITED);
    }

    @Override
    public synchronized void requestLocationUpdates(Handler handler) {
        // Each call sends exactly one message, 208 or 209, and keeps no handler, so no further
        // fixes follow without another call.
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) configuration.context.getSystemService(Context.LOCATION_SERVICE);
            fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            handler.sendEmptyMessage(MSG_NO_FIX);
            return;
        }
        // Floor z and the step, angle and other_left fields are never set here, so they stay null
        // or zero.
        LocationResult r = new LocationResult();
        r.o = configuration.provider.name().toLowerCase();
        r.x = fix.getLongitude();
        r.y = fix.getLatitude();
        r.bid = buildingId;
        r.r = fix.getAccuracy();
        r.t = fix.getTime();
        r.a = fix.getBearing();
        handler.obtainMessage(MSG_LOCATED, r).sendToTarget();
    }

    @Override
    public synchronized void removeUpdates(Handler handler) {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public synchronized void destroy() {
        configuration = null;
    }
}
