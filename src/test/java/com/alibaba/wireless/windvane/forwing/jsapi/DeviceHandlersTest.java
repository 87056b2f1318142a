/*
 * Tests device plugins reached from the page: camera, shake and vibrator, clipboard and keyboard,
 * and indoor location. Each test prepares what its plugin reads before opening the page: the media
 * store provider, granted permissions or an accelerometer. It then drives the plugin with
 * callAsync or callSync and checks the page's answer or the state of Robolectric's shadows.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.MediaStoreProvider;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceHandlersTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html?orderId=810004";

    /** The camera takes a picture into DCIM/1688; once the media store lists it, the page gets its album URLs. */
    @Test
    public void takesAPhoto() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        // Camera permission is granted before open, so takePhoto is expected to start the capture
        // intent directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open(PAGE, null);
        String call = callAsync("camera", "takePhoto", "{}");
        // The capture is started for a result; its EXTRA_OUTPUT URI names the file the camera app
        // would write.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getParentFile().getPath().endsWith("DCIM/1688"));
        // The test lists the file in the store itself, as the camera would, before delivering the
        // result, so the row id exists when the result arrives.
        long id = media.addFile(photo, "1688", 10, 10);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The thumbnail URL must use the row id created just above, with type=t.
        assertEquals("storage://album/" + id + ".jpeg?type=t",
                answer(call).getJSONObject("data").getJSONObject("photo").getString("thumbnail"));
    }

    /** A shake while listening reaches the page; the page then has the phone vibrate. */
    @Test
    public void shakesAndVibrates() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before open, so a listener can attach to it when shake
        // start runs.
        shadowOf(sensors).addSensor(accelerometer);
        open(PAGE, null);
        String call = callAsync("shake", "start", "{}");
        // An x reading of 25 against the gravity value 9.8 on z is the event expected to count as
        // a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 0f, 9.8f}).build());
        assertEquals("onShake", answer(call).getJSONObject("data").getString("callback"));
        assertEquals("success", callSync("shake", "vibrator").getJSONObject("data").getString("callback"));
        // The vibrator shadow must report 350 ms for the vibrator call.
        assertEquals(350, ((ShadowVibrator) shadowOf(app.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    /** The clipboard both ways; back pressed goes to the page while it listens for the keyboard; go finishes. */
    @Test
    public void clipboardAndKeys() {
        open(PAGE, null);
        // The synchronous call with a text writes the clipboard; the asynchronous one with "{}"
        // reads it back, and both the answer and the system clipboard must hold the text.
        callSync("system", "pasteboard", "订单 810004");
        JSONObject pasted = answer(callAsync("system", "pasteboard", "{}"));
        assertEquals("订单 810004", pasted.getString("data"));
        assertEquals("订单 810004", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        callAsync("keyboard", "listener", "{}");
        // After the keyboard listener starts, a back key up must be consumed and forwarded to the
        // page as a KeyboardListener CustomEvent.
        assertTrue(webView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(core()).getLastEvaluatedJavascript().startsWith("document.dispatchEvent(new CustomEvent(\"KeyboardListener\""));
        callSync("keyboard", "go");
        assertTrue(activity.isFinishing());
    }

    /** Indoor location answers the device's position in the building asked for, and fails without one. */
    @Test
    public void locatesIndoors() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open(PAGE, null);
        // With no last known location yet, the answer carries errorCode 209.
        JSONObject none = answer(callAsync("indoorLocation", "startLocation", "{\"buildingId\":\"B001\",\"locateType\":\"wifi\"}"));
        assertEquals(209, none.getJSONObject("data").getIntValue("errorCode"));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(1000);
        // A network-provider fix at latitude 30.27 and longitude 120.15 is set, so the second call
        // can succeed.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        JSONObject fix = answer(callAsync("indoorLocation", "startLocation", "{\"buildingId\":\"B001\",\"locateType\":\"wifi\"}"));
        assertTrue(fix.getBooleanValue("ok"));
        // The answer echoes the requested buildingId, and latitude must match within 1e-9.
        assertEquals("B001", fix.getJSONObject("data").getString("buildingId"));
        assertEquals(30.27, fix.getJSONObject("data").getDoubleValue("latitude"), 1e-9);
        // stopLocation ends the listening; its answer is not checked.
        callSync("indoorLocation", "stopLocation");
    }
}
