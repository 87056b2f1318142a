/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (outside code, not served): the
 * device's own LocationManager. A request answers once: the network provider's last known
 * location (the SDK's mixed provider "lbs" counts as the network provider), or an error when the
 * device has none or location is not permitted.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationManagerProxy {
    private final LocationManager manager;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        String source = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        Location last;
        try {
            last = manager.getLastKnownLocation(source);
        } catch (SecurityException e) {
            last = null;
        }
        listener.onLocationChanged(last != null ? new AMapLocation(last, new AMapLocException(0, "success"))
                : new AMapLocation(new Location(source), new AMapLocException(12, "no location")));
    }
}
