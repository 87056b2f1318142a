/*
 * Outcome of a device location report: a success flag and a result code.
 */
package com.ali.user.mobile.app.report;

public class DeviceLocationRes {
    public boolean success;
    public String resultCode;
}
