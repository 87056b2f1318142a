/*
 * Drives the page bridge's "tool" handler from a loaded order page. Each action goes through
 * callSync and only the "data" object of its answer is checked, while isBuyer goes through
 * callAsync and answer instead. The checks cover the app version, a non-empty device id, a server
 * time within 60000 ms of the local clock, a cache write then read, the shortcut check, and a
 * vibration length read from Robolectric's vibrator shadow.
 */
package com.alibaba.wireless.weidian.windvane;

import android.os.Vibrator;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolHandlerTest extends WebPageTest {

    /**
     * Copies the varargs into a new array before passing them on, then unwraps "data". An answer
     * without "data" gives null here, and the caller's getString would then throw.
     */
    private JSONObject tool(String action, String... args) {
        String[] all = new String[args.length];
        System.arraycopy(args, 0, all, 0, args.length);
        return callSync("tool", action, all).getJSONObject("data");
    }

    /** The page asks the app about itself, keeps values in its cache, checks shortcuts and shakes the phone. */
    @Test
    public void answersTheAppsFacts() {
        open("http://h5.m.1688.com/cloudmarket/order.html?orderId=810004", null);
        assertEquals("Android_1.0.0", tool("getAppVersion").getString("appversion"));
        assertTrue(tool("getDeviceID").getString("deviceid").length() > 0);
        assertTrue(Math.abs(Long.parseLong(tool("getServerTime").getString("servertime")) - System.currentTimeMillis()) < 60000);
        // putCacheKey must run before getCacheKey, because the read of "draft" expects the "v1"
        // stored by this call.
        assertEquals("success", tool("putCacheKey", "{\"draft\":\"v1\"}").getString("result"));
        assertEquals("v1", tool("getCacheKey", "draft").getString("content"));
        assertEquals("false", tool("hasShortcut", "{\"title\":\"小王服饰商行\"}").getString("hasShortCut"));
        // The shake argument is a duration in milliseconds, as the shadow vibrator's recorded 500
        // shows.
        tool("shake", "500");
        assertEquals(500, ((ShadowVibrator) shadowOf(app.getSystemService(Vibrator.class))).getMilliseconds());
        assertTrue(answer(callAsync("tool", "isBuyer", "{}")).getJSONObject("data").getBooleanValue("isbuyer"));
    }
}
