package com.ali.user.mobile.app.report;

/** The login gateway's device location report. */
public interface ReprotLocationService {
    /**
     * One report per call. The answer says whether it was taken.
     */
    DeviceLocationRes reportDeviceLocation(DeviceLocationVO location);
}
