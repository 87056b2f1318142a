package com.taobao.taorecorder.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import java.util.Arrays;

/**
 * What the device offers the recorder.
 */
public class SystemUtil {

    /** The recorder's encoders are built for ARMv7 and up. */
    public static boolean isArmV7CpuType() {
        // Build.SUPPORTED_ABIS needs API 21.
        return Arrays.asList(Build.SUPPORTED_ABIS).contains("armeabi-v7a");
    }

    /** A device without a camera can't record. */
    public static boolean isSpecialMobileType() {
        return Camera.getNumberOfCameras() == 0;
    }

    public static boolean isLowPhone(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // isLowRamDevice needs API 19.
        return am != null && am.isLowRamDevice();
    }

    /** View translation animations misplace views before API 11. */
    public static boolean isErrorAnimationMobile() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
