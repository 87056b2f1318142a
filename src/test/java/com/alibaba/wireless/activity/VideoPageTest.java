package com.alibaba.wireless.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.WebPageTest;

import org.junit.Before;

import localserver.TestEnv;

import static org.robolectric.Shadows.shadowOf;

/**
 * A seller signed in on an activity's web page, which asks for a video through the media plugin
 * (choosevideo); the app's network, cache and image services against the local server.
 */
public abstract class VideoPageTest extends WebPageTest {
    /**
     * The page the media plugin is called from.
     */
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html";
    /** The page's choosevideo call, for its answer. */
    protected String chooseCall;

    @Before
    public void signInTheSeller() {
        TestEnv.signIn(server, "m100001");
    }

    /** The page asks for a video of the activity; the screen the app starts for it. */
    protected Intent chooseVideo(long activeId, String activeName, String sceneType) {
        open(PAGE, "{\"orderId\":\"810004\"}");
        JSONObject params = new JSONObject();
        params.put("activeId", activeId);
        params.put("activeName", activeName);
        params.put("sceneType", sceneType);
        // The call's handle is kept in chooseCall so a test can read the page's answer later.
        chooseCall = callAsync("media", "choosevideo", params.toJSONString());
        // This consumes the started intent, so later lookups see only screens started after it.
        return shadowOf(app).getNextStartedActivity();
    }
}
