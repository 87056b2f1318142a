/*
 * Stand-in for the AMap location SDK's AMapLocation (outside code, not served): a device location
 * with an error (code 0 when located); no address lookup, so street, city and district are null.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException exception;

    public AMapLocation(Location location, AMapLocException exception) {
        super(location);
        this.exception = exception;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getStreet() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
