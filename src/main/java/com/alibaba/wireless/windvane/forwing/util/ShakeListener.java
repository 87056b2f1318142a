/*
 * Registers itself with the accelerometer between start and stop. On each reading it compares the
 * acceleration's magnitude, in units of gravity, with a threshold and calls the listener at most
 * once per interval. start registers this object with the system sensor service, so stop must be
 * called to unregister it.
 */
package com.alibaba.wireless.windvane.forwing.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: the accelerometer reads more than twice gravity,
 * at most once per second.
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_G = 2.0f;
    private static final long INTERVAL_MS = 1000;
    private final SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Wall-clock time of the last reported shake. It starts at zero, so the first reading above
     * the threshold fires.
     */
    private long lastShake;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Devices without an accelerometer get no registration, so they never report a shake.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude over standard gravity: a phone at rest reads about 1.0. A reading of (20, 5,
        // 5) gives sqrt(450) ≈ 21.2, and 21.2 / 9.81 ≈ 2.16, which is above SHAKE_G.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake moves only when a shake is reported, so continuous shaking fires once per
        // second.
        if (g > SHAKE_G && now - lastShake > INTERVAL_MS && listener != null) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
