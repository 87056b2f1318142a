/*
 * Stand-in for the indoor location SDK's ILocationManager (outside code, not served). Replies go
 * to the handler: 203 when init is done, 208 with a LocationResult for a fix, other codes for
 * failures.
 */
package com.autonavi.indoor.location;

import android.os.Handler;

import com.autonavi.indoor.constant.Configuration;

public interface ILocationManager {
    boolean isInited();

    void init(String buildingId, Configuration configuration, Handler handler);

    void requestLocationUpdates(Handler handler);

    void removeUpdates(Handler handler);

    void destroy();
}
