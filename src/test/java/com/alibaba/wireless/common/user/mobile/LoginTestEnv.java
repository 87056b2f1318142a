package com.alibaba.wireless.common.user.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.ali.user.biz.api.Login;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BCallback;
import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.core.EnvEnum;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDK;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import mtopsdk.mtop.intf.Mtop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member and network services as the app registers them, against a fresh local server, for
 * the login tests;
 * and stepping the app until something happens. Singletons left by an earlier test's Application
 * are dropped first.
 */
public class LoginTestEnv {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalServer server;

    public LoginTestEnv() throws Exception {
        for (Class<?> c : new Class<?>[] {LoginStorage.class, com.taobao.login4android.session.SessionManager.class,
                com.taobao.wireless.security.sdk.SecurityGuardManager.class, LocalBroadcastManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field listeners = B2BCallback.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(B2BCallback.getInstance())).clear();
        Mtop.instance(app).logout();
        server = new LocalServer().start();
        AppUtil.setApplication(app);
        AppUtil.setAppKey("21732233");
        ServiceConfig config = new ServiceConfig();
        config.setTTID("600000@weidian_android_1.0");
        config.setEnvMode(EnvEnum.ONLINE);
        config.put("DEVICEID", "robolectric-device");
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        config.registerService(CacheService.class, "com.alibaba.wireless.cache.support.CacheServiceSupport");
        config.registerService(AliMemberService.class, AliMemberServiceSupport.class.getName());
        ServiceManager.init(app, config);
    }

    public void stop() {
        server.stop();
    }

    /** A session of the member at the server, stored here as a login stores it; its sid. */
    public String loggedIn(String memberId) {
        JsonObject a = server.account(memberId), b2b = new JsonObject(), ext = new JsonObject();
        for (String k : new String[] {"memberId", "loginId", "companyName"}) {
            b2b.add(k, a.get(k));
        }
        ext.addProperty("1688ext", b2b.toString());
        String sid = server.openSession(memberId), userId = LocalServer.str(a, "userId");
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess(sid, "e", LocalServer.str(a, "nick"), userId, null, "t", null, null, null, null,
                now + 3600, now);
        Login.session.setExtJson(ext.toString());
        Mtop.instance(app).registerSessionInfo(sid, userId);
        return sid;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The activity the app started last, created and shown. */
    public <T extends Activity> T next(Class<T> type) throws Exception {
        until(() -> peek() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public Intent peek() {
        return shadowOf(app).peekNextStartedActivity();
    }

    public static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        EditText field = v instanceof AUInputBox ? ((AUInputBox) v).getEtContent() : (EditText) v;
        field.setText(text);
    }
}
