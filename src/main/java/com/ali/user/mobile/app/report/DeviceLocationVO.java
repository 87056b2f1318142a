/*
 * Location report payload: the device's apdId and its location info.
 */
package com.ali.user.mobile.app.report;

public class DeviceLocationVO {
    public String apdId;
    public String lbsInfo;
}
