package com.alibaba.wireless.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.support.ImageServiceSupportByFresco;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDK;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.net.ILoginInfo;
import com.alibaba.wireless.util.LoginUtil;
import com.taobao.login4android.session.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import localserver.LocalServer;
import mtopsdk.mtop.intf.Mtop;

/**
 * The local server, the app's network and image services and a seller signed in as a login
 * leaves it (session at the server and in the session store, read as the app's start sets up), for the video
 * screens' tests.
 */
public class VideoTestEnv {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalServer server;

    public VideoTestEnv(String memberId) throws Exception {
        ReflectionHelpers.setStaticField(LoginStorage.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        server = new LocalServer().start();
        AppUtil.setApplication(app);
        String userId = LocalServer.str(server.account(memberId), "userId");
        String sid = server.openSession(memberId);
        long now = System.currentTimeMillis() / 1000;
        SessionManager.getInstance(app).onLoginSuccess(sid, "e", memberId, userId, null, null, null, null, null,
                null, now + 3600, now);
        LoginUtil.setLoginInfo(new ILoginInfo() {
            @Override
            public String getSid() {
                return LoginStorage.getInstance().getSid();
            }

            @Override
            public String getEcode() {
                return LoginStorage.getInstance().getEcode();
            }

            @Override
            public String getUserId() {
                return LoginStorage.getInstance().getUserId();
            }
        });
        ServiceConfig config = new ServiceConfig();
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        config.registerService(ImageService.class, ImageServiceSupportByFresco.class.getName());
        config.registerService(CacheService.class, "com.alibaba.wireless.cache.support.CacheServiceSupport");
        ServiceManager.init(app, config);
    }

    public void stop() {
        Mtop.instance(app).logout();
        ServiceManager.destory();
        server.stop();
    }

    /** Runs the main looper, letting background work go on, until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
