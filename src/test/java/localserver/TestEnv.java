package localserver;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.wireless.common.user.mobile.data.b2b.B2BCallback;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.init.InitStatus;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.weidian.WeidianApplication;
import com.alibaba.wireless.weidian.tools.InitHelper;
import com.google.gson.JsonObject;
import com.taobao.login4android.session.SessionManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import mtopsdk.mtop.intf.Mtop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that run in the app: its start as the launcher finishes it, signing a member in as the
 * login screen does, and stepping the app until something happens.
 */
public final class TestEnv {

    /**
     * The user allows what the manifest asks for and the app sets itself up (its services). A
     * test method after the first has a new Application in the same process: the app starts anew,
     * without the login singletons of the one before.
     */
    public static void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deviceDisk();
        // Clears each class's static fields of its own type, so the next getInstance builds on the
        // new Application.
        for (Class<?> c : new Class<?>[] {LoginStorage.class, SessionManager.class, SecurityGuardManager.class,
                LocalBroadcastManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The listener list outlives a test; listeners of the previous app are dropped.
        Field listeners = B2BCallback.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(B2BCallback.getInstance())).clear();
        // Drops any session a previous test left in Mtop.
        Mtop.instance(app).logout();
        // inited goes back to false so init runs again, and a fresh InitHelper starts its init
        // states over.
        Field inited = WeidianApplication.class.getDeclaredField("inited"), helper = InitHelper.class.getDeclaredField("instance");
        inited.setAccessible(true);
        inited.set(null, false);
        helper.setAccessible(true);
        helper.set(null, new InitHelper());
        // Robolectric's native graphics set up their file descriptor JNI on first use; done first
        // from a pool thread (the app decodes pictures there) it can abort the JVM, so the test
        // thread decodes a picture file first.
        File picture = new File(app.getCacheDir(), "first-decode.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        BitmapFactory.decodeFile(picture.getPath());
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Only after permissions are granted, as the launcher does.
        WeidianApplication.init();
        // the web container's job of the home flow goes on in the background
        waitFor(() -> InitScheduler.getInstance().getStatus("home_init_action") == InitStatus.INITED
                && InitHelper.getInstance().WING.getInitStatus() == InitStatus.INITED);
    }

    /**
     * StatFs tells the size and free space of the disk this runs on, as a device's does of its
     * own, up to a large phone's 256 GiB; Robolectric's tells none free unless told, and the app's
     * caches then overwrite their last entry at every write.
     */
    public static void deviceDisk() {
        File root = new File("/");
        // Total, free and usable bytes, in that order for registerStats.
        long[] bytes = {root.getTotalSpace(), root.getFreeSpace(), root.getUsableSpace()};
        int[] blocks = new int[3];
        for (int i = 0; i < 3; i++) {
            // Capped at 256 GiB (256L << 30 bytes), then counted in ShadowStatFs blocks; the cap
            // bounds what the int cast receives.
            blocks[i] = (int) (Math.min(256L << 30, bytes[i]) / ShadowStatFs.BLOCK_SIZE);
        }
        ShadowStatFs.registerStats(root, blocks[0], blocks[1], blocks[2]);
    }

    /** The member's session at the server, stored in the app as a login stores it; its sid. */
    public static String signIn(LocalServer server, String memberId) {
        Application app = RuntimeEnvironment.getApplication();
        // Only memberId, loginId and companyName go into the "1688ext" JSON.
        JsonObject a = server.account(memberId), b2b = new JsonObject(), ext = new JsonObject();
        for (String k : new String[] {"memberId", "loginId", "companyName"}) {
            b2b.add(k, a.get(k));
        }
        ext.addProperty("1688ext", b2b.toString());
        String sid = server.openSession(memberId), userId = LocalServer.str(a, "userId");
        // In seconds; the session expires an hour after now.
        long now = System.currentTimeMillis() / 1000;
        SessionManager session = SessionManager.getInstance(app);
        session.onLoginSuccess(sid, "ecode", LocalServer.str(a, "nick"), userId, null, "t", null, null, null, null,
                now + 3600, now);
        session.setExtJson(ext.toString());
        // Mtop gets the same sid and user id, so its requests carry this session.
        Mtop.instance(app).registerSessionInfo(sid, userId);
        return sid;
    }

    /** Runs the main looper, and lets background work go on, until done says so (at most 10 s). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 400 rounds of 25 ms sleep: about 10 s, with the main looper idled each round.
        for (int i = 0; i < 400; i++, Thread.sleep(25)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
        }
        // One last check after the final sleep, failing with "timed out".
        assertTrue("timed out", done.call());
    }
}
