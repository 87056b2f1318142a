/*
 * Wraps the AMap location client in a process-wide singleton and keeps the most recent successful
 * fix in static fields. getInstance builds the single manager from the first context it receives.
 * startLocateByAMapOnce registers a fresh listener with the proxy. Each successful callback turns
 * the AMap result into a LocateInfo, stores both forms, and then notifies the caller's optional
 * listener. getLastLocation and getAmapLocation read those cached fields without needing an
 * instance.
 */
package com.alibaba.wireless.locate;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.alibaba.wireless.core.util.Log;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 基于高德SDK封装的定位接口类
 */

public class LocateManager {
    private static LocateManager instance;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Starts as an empty LocateInfo and is only ever replaced by a filled one, so getLastLocation
     * never returns null.
     */
    private static LocateInfo lastLocation = new LocateInfo();
    /**
     * Stays null until the first fix with error code zero arrives.
     */
    private static AMapLocation amapLocation = null;
    /**
     * Guards lazy creation of the singleton; checking instance again inside the block stops two
     * racing threads from each building a manager.
     */
    private static Object lock = new Object();
    /**
     * Return sington of locate manager
     *
     * @param context the context for locate.
     * @return single manager
     */
    public static LocateManager getInstance(Context context) {
        if(instance == null) {
            synchronized(lock) {
                if(instance == null) {
                    // Only the context of the first call reaches the proxy; contexts passed on
                    // later calls are ignored.
                    instance = new LocateManager(context);
                }
            }
        }
        return instance;
    }

    private LocateManager(Context context) {
        // 获取 LocationManagerProxy 实例
        mLocationManagerProxy = LocationManagerProxy.getInstance(context);
    }

    public static LocateInfo getLastLocation() {
        return lastLocation;
    }

    public static AMapLocation getAmapLocation() {
        return amapLocation;
    }

    /**
     * 更新一次地理位置信息
     */
    public void updateLocateByAMapOnce() {
        // Same request with no listener: a success still refreshes the cached fields, but nobody
        // is notified.
        startLocateByAMapOnce(null);
    }

    /**
     * 启动地理位置更新操作
     *
     * @param locationListener 地理位置监听
     */
    public void startLocateByAMapOnce(final LocateListener locationListener) {
        Log.i("AMAP", "Start locating...");
        // Each call registers a new anonymous listener that captures locationListener, so each
        // caller hears only about its own request.
        mLocationManagerProxy.requestLocationData(
                "lbs", -1, 10, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    // Only this AMap-specific callback does any work; the four platform Location
                    // callbacks above are left empty.
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        // A null location is dropped silently and neither listener callback fires.
                        if (location != null) {
                            // Error code zero counts as success; any other code leaves both caches
                            // untouched and passes the SDK's error message to onLocateFail.
                            if(location != null && location.getAMapException().getErrorCode() == 0){
                                LocateInfo info = new LocateInfo();
                                info.setLongtitude(String.valueOf(location.getLongitude()));
                                info.setLatitude(String.valueOf(location.getLatitude()));
                                info.setAccurancy(String.valueOf(location.getAccuracy()));
                                info.setTime(String.valueOf(location.getTime()));
                                info.setMethod(location.getProvider());
                                info.setStreet(location.getStreet());
                                info.setCity(location.getCity());
                                info.setDistrict(location.getDistrict());

                                // Both caches are replaced before the listener runs, so a listener
                                // that calls getLastLocation already sees this fix.
                                lastLocation = info;
                                amapLocation = location;

                                Log.i("AMAP", "Location is: " + info.getCity() + "," + info.getDistrict() + "," + info.getStreet());
                                if (locationListener != null) {
                                    locationListener.onLocateSuccess(info);
                                }
                            } else {
                                Log.w("AMAP", "Locate fail: " + location.getAMapException().getErrorMessage());
                                if (locationListener != null) {
                                    locationListener.onLocateFail(location.getAMapException().getErrorMessage());
                                }
                            }
                        }
                    }

                });
    }
}
