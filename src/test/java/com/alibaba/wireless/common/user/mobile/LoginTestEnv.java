package com.alibaba.wireless.common.user.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.ui.widget.AUInputBox;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BCallback;
import com.alibaba.wireless.user.LoginStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;
import mtopsdk.mtop.intf.Mtop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a user starts it, against a fresh local server, for the login tests; the
 * login singletons left by an earlier test method are dropped first.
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
        TestEnv.startApp();
    }

    public void stop() {
        server.stop();
    }

    /** The activity the app started last, created and shown. */
    public <T extends Activity> T next(Class<T> type) throws Exception {
        TestEnv.waitFor(() -> peek() != null);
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
