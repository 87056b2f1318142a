/*
 * Static helpers that act on a camera index or on a Camera.Parameters object passed in. The
 * parameter setters only change that object, so the caller must pass it to Camera.setParameters
 * for them to take effect. A camera is found by scanning each index for the first one whose facing
 * matches the position. Most setters first check what the device supports and leave the parameters
 * unchanged when nothing fits.
 */
package com.taobao.taorecorder.util;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera set-up for recording. Position 0 is the back camera, 1 the front one.
 */
public class CameraHelper {

    private static int findCamera(int position) {
        // Any position other than 0 looks for a front camera.
        int facing = position == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                // The first matching index wins when several cameras face the same way; -1 means
                // there is none.
                return i;
            }
        }
        return -1;
    }

    /** Null when there is no such camera or it can't be opened. */
    public static Camera openCamera(int position) {
        int id = findCamera(position);
        try {
            // Camera.open throws when the camera is in use or access is refused, and that case
            // also returns null.
            return id < 0 ? null : Camera.open(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setFocusArea(Camera.Parameters parameters, Rect rect) {
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Weight 1000 is the top of Camera.Area's 1 to 1000 range, and rect is in the camera's
            // -1000 to 1000 coordinates.
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        }
    }

    /** The supported rate closest to fps. */
    public static void setPreviewFrameRate(Camera.Parameters parameters, int fps) {
        List<Integer> rates = parameters.getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty()) {
            return;
        }
        int best = rates.get(0);
        for (int rate : rates) {
            // Only a strictly closer rate replaces the current one, so ties keep the earlier rate.
            // For example, rates 15, 24 and 30 with fps 25 give 24, at distance 1.
            if (Math.abs(rate - fps) < Math.abs(best - fps)) {
                best = rate;
            }
        }
        parameters.setPreviewFrameRate(best);
    }

    /** Continuous video focus where supported, else auto focus. */
    public static void setFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        // Continuous video focus keeps refocusing during recording without calls to autoFocus.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /** Preview sizes of the given height and at least the given width, narrowest first. */
    public static Camera.Size[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> found = new ArrayList<>();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The height must match exactly. For example, width 640 and height 480 accept
                // 640x480 and 720x480 but not 800x600.
                if (size.height == height && size.width >= width) {
                    found.add(size);
                }
            }
        }
        Collections.sort(found, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                // Sorts by ascending width, so the first element is the narrowest; an empty array
                // means no size fits.
                return a.width - b.width;
            }
        });
        return found.toArray(new Camera.Size[0]);
    }

    public static boolean getFlashlightOn(Camera.Parameters parameters) {
        // Only torch counts as on; the auto, on and red-eye modes read as off.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static void setFlashlightMode(Camera.Parameters parameters, boolean on) {
        // Turning the light off sets FLASH_MODE_OFF rather than restoring an earlier mode.
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    /** Turns the preview to match the screen's rotation. */
    public static void setCameraDisplayOrientation(Activity activity, int position, Camera camera) {
        int id = findCamera(position);
        if (id < 0) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Converts the screen rotation constant to degrees.
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        // The front camera's preview is mirrored, so its angle is inverted. For example, a front
        // sensor at 270 with the screen at 90 gives (360 - 0) % 360 = 0, and a back sensor at 90
        // with the screen at 0 gives 90.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }
}
