/*
 * Stand-in for the indoor location SDK's Configuration (outside code, not served): which signals
 * (BLE beacons or Wi-Fi) the locator uses.
 */
package com.autonavi.indoor.constant;

import android.content.Context;

public class Configuration {
    public enum LocationProvider {
        BLE, WIFI
    }

    public final Context context;
    public final LocationProvider provider;
    public final String lbsParam;

    Configuration(Builder b) {
        context = b.context;
        provider = b.provider;
        lbsParam = b.lbsParam;
    }

    public static class Builder {
        private final Context context;
        private LocationProvider provider = LocationProvider.WIFI;
        private String lbsParam;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLocationProvider(LocationProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setLBSParam(String lbsParam) {
            this.lbsParam = lbsParam;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
