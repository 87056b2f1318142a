package com.alibaba.wireless.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.support.ImageServiceSupportByFresco;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDK;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.windvane.WebPageTest;
import com.taobao.login4android.session.SessionManager;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * A seller signed in on an activity's web page, which asks for a video through the media plugin
 * (choosevideo); the app's network, cache and image services against the local server.
 */
public abstract class VideoPageTest extends WebPageTest {
    private static final String PAGE = "http://h5.m.1688.com/cloudmarket/order.html";
    /** The page's choosevideo call, for its answer. */
    protected String chooseCall;

    @Before
    public void signInTheSeller() {
        ReflectionHelpers.setStaticField(LoginStorage.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        ServiceConfig config = new ServiceConfig();
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        config.registerService(CacheService.class, "com.alibaba.wireless.cache.support.CacheServiceSupport");
        config.registerService(ImageService.class, ImageServiceSupportByFresco.class.getName());
        ServiceManager.init(app, config);
        ServiceManager.get(NetService.class);
        signIn("m100001", "100001", "小王");
    }

    /** The page asks for a video of the activity; the screen the app starts for it. */
    protected Intent chooseVideo(long activeId, String activeName, String sceneType) {
        open(PAGE, "{\"orderId\":\"810004\"}");
        JSONObject params = new JSONObject();
        params.put("activeId", activeId);
        params.put("activeName", activeName);
        params.put("sceneType", sceneType);
        chooseCall = callAsync("media", "choosevideo", params.toJSONString());
        return shadowOf(app).getNextStartedActivity();
    }
}
