package localserver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): mvn -B test -Dtest=AppStart [-Dstart.intent=ACTION|URL]
 * [-Dstart.extras=k=v,k2=v2]. With the local server running, the manifest's Application starts
 * with the permissions the manifest asks for granted; then the launcher's intent (or the given
 * action, or the URL as Nav opens it) starts its activity, the main looper runs on through timers,
 * and each activity started is followed until none starts for a while (guide pages of a first
 * start are paged through and their last page tapped). The top activity's view tree goes to
 * target/screen.txt and its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Used only when the package manager returns no launch intent.
     */
    private static final String LAUNCHER = "com.alibaba.wireless.weidian.business.activity.LauncherActivity";
    /**
     * Each step moves the app's clock by 100 ms; MAX_STEPS of 1200 caps a follow at 120 s of app
     * time.
     */
    private static final Duration STEP = Duration.ofMillis(100);
    /** Settled: no activity started for this many steps (8 s on the app's clock). */
    private static final int QUIET = 80, MAX_STEPS = 1200;
    private static LocalServer server;

    /** Runs before Robolectric creates the Application, so that its start reaches the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Real disk sizes for StatFs before any of the app's start work writes caches.
        TestEnv.deviceDisk();
        // the user allows what the manifest asks for
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for none.
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        String spec = property("start.intent");
        if (spec != null) {
            // Opened by an intent, the app was used before: its start found the permissions allowed
            // and initialised itself (WeidianApplication.onCreate), which the launcher does otherwise.
            app.getClass().getMethod("init").invoke(null);
        }
        // Runs what the Application's start queued before the first activity starts.
        shadowOf(Looper.getMainLooper()).idle();
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        follow(app, firstIntent(app, spec, property("start.extras")), stack);
        assertFalse("no activity left", stack.isEmpty());
        // A first start of the launcher's activity may wait on guide pages: page to the last one
        // and tap it, as a new user does.
        ViewPager guide = spec == null && stack.size() == 1 ? find(stack.peek().get().getWindow().getDecorView(),
                ViewPager.class) : null;
        // Only a shown pager that has pages; otherwise the start is left as it is.
        if (guide != null && guide.isShown() && guide.getAdapter() != null && guide.getAdapter().getCount() > 0) {
            // false: jumps without scrolling, so there is no animation to wait for.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            // Which child holds the last page is not known, so every child with a click listener
            // is clicked.
            for (int i = 0; i < guide.getChildCount(); i++) {
                if (guide.getChildAt(i).hasOnClickListeners()) {
                    guide.getChildAt(i).performClick();
                }
            }
            // Whatever the tap started is followed like the first intent.
            follow(app, shadowOf(app).getNextStartedActivity(), stack);
            assertFalse("no activity left", stack.isEmpty());
        }
        shadowOf(Looper.getMainLooper()).idle();
        write(stack.peek().get());
    }

    /** Runs the main looper on, starting each activity started, until none starts for a while. */
    private static void follow(Application app, Intent next, Deque<ActivityController<? extends Activity>> stack)
            throws Exception {
        // quiet resets on every launch; following ends after QUIET steps with no launch, or after
        // MAX_STEPS in all.
        for (int step = 0, quiet = 0; step < MAX_STEPS && quiet < QUIET; step++, quiet++) {
            if (next != null) {
                launch(app, next, stack);
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            // Real time, so background threads move on between looper steps.
            Thread.sleep(10);
            // Several may finish at once: each finished one is destroyed, and the one beneath is
            // restarted.
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            // Consumes the started intent; null when none was started.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Depth-first; returns the first match in pre-order, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String property(String name) {
        String v = System.getProperty(name);
        // Unset, empty or a literal "${...}" left by Maven for an undefined property all count as
        // absent.
        return v == null || v.isEmpty() || v.startsWith("${") ? null : v;
    }

    /** The launcher's intent, or one for the given action, or what Nav starts for the URL. */
    private static Intent firstIntent(Application app, String spec, String extras) throws Exception {
        Intent intent = new Intent();
        // Each pair splits at its first '=', so a value may contain '='; a pair without '='
        // throws.
        if (extras != null) {
            for (String pair : extras.split(",")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        if (spec == null) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The given extras go into the launcher's intent too.
            return (launch != null ? launch : new Intent(Intent.ACTION_MAIN).setClassName(app, LAUNCHER)
                    .addCategory(Intent.CATEGORY_LAUNCHER)).putExtras(intent);
        }
        // Without "://", spec is an action, resolved only inside the app's package.
        if (!spec.contains("://")) {
            return intent.setAction(spec).setPackage(app.getPackageName());
        }
        Class<?> nav;
        try {
            nav = Class.forName("com.alibaba.wireless.nav.Nav");
        } catch (ClassNotFoundException e) {
            // Without Nav on the classpath, the URL is opened as a plain VIEW intent.
            return intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(spec)).setPackage(app.getPackageName());
        }
        Object from = nav.getMethod("from", android.content.Context.class).invoke(null, app);
        nav.getMethod("to", Uri.class, Intent.class).invoke(from, Uri.parse(spec), intent);
        // Nav starts the activity itself; its intent is taken back so follow launches it.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void launch(Application app, Intent intent, Deque<ActivityController<? extends Activity>> stack)
            throws Exception {
        // An explicit component wins; otherwise the package manager resolves the intent.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // An unresolvable intent is logged and skipped; following goes on.
                System.out.println("AppStart: no activity for " + intent);
                return;
            }
            name = info.activityInfo.name;
        }
        System.out.println("AppStart: starting " + name);
        // As on a device: the previous activity pauses before the new one is created and stops
        // after it is set up.
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        if (!stack.isEmpty()) {
            stack.peek().stop();
        }
        stack.push(c);
    }

    private static void write(Activity activity) throws Exception {
        File dir = new File("target");
        dir.mkdirs();
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        View root = activity.getWindow().getDecorView();
        tree(root, 1, text);
        // The latest dialog is written only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("dialog\n");
            tree(dialog.getWindow().getDecorView(), 1, text);
        }
        // The latest toast's text is written even if that toast has gone.
        if (ShadowToast.getTextOfLatestToast() != null) {
            text.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.txt"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        // At least 1 x 1, since a bitmap cannot be created with zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // a first frame starts what fades in on its first draw (loaded images); the second shows it
        root.draw(new Canvas(bitmap));
        // One second of app time between the two draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(text);
    }

    /** One line per view: class, #id name, "text", and its visibility when not visible. */
    private static void tree(View v, int depth, StringBuilder out) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry throw here; the number is written instead.
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines are escaped to keep one line per view.
            out.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
        }
        out.append(v.getVisibility() == View.GONE ? " GONE" : v.getVisibility() == View.INVISIBLE ? " INVISIBLE" : "");
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tree(((ViewGroup) v).getChildAt(i), depth + 1, out);
            }
        }
    }
}
