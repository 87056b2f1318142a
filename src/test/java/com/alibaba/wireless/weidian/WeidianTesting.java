package com.alibaba.wireless.weidian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import localserver.TestEnv;

import mtopsdk.mtop.intf.Mtop;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user starts it, for the screens' tests: the permissions the launcher asks for
 * granted, the app's init flows run, and the main looper driven while the app's threads and the
 * local server answer.
 */
public final class WeidianTesting {

    private WeidianTesting() {
    }

    public static void grantPermissions() {
        // Granted before any activity is built, so the checks made at start see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the app's init as the launcher does and waits for its home flow (TestEnv.startApp). */
    public static void startApp() {
        try {
            TestEnv.startApp();
        } catch (Exception e) {
            // Rethrown unchecked, with the cause kept, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs the member in as a user does: the member service opens its login screen, the account
     * and password are typed and the login button tapped; returns once the session is stored.
     */
    public static void login(String account, String password) {
        // The member service only opens the login screen; signIn takes that screen from the
        // started activities.
        AliMemberHelper.getService().login(true);
        signIn(account, password);
    }

    /** Fills in and sends the login screen the app opened. */
    public static void signIn(String account, String password) {
        // The screen is built from the recorded intent so that it gets the extras the member
        // service put in.
        Intent intent = nextStarted(LoginActivity.class);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity screen = controller.get();
        View form = screen.findViewById(com.ali.user.mobile.security.ui.R.id.loginContainer);
        ((AUAutoCompleteTextView) form.findViewById(com.ali.user.mobile.security.ui.R.id.accountInput))
                .getInputView().setText(account);
        ((AUInputBox) form.findViewById(com.ali.user.mobile.security.ui.R.id.passwordInput)).getEtContent()
                .setText(password);
        form.findViewById(com.ali.user.mobile.security.ui.R.id.loginButton).performClick();
        // The login is complete only when three things hold together: a stored sid, the same sid
        // in Mtop, and the screen finishing. A sid in one place alone is not enough.
        waitUntil("login of " + account, () -> !TextUtils.isEmpty(LoginStorage.getInstance().getSid())
                && LoginStorage.getInstance().getSid().equals(Mtop.instance(RuntimeEnvironment.getApplication()).getSid())
                && screen.isFinishing());
        // The lifecycle is ended so the login screen does not linger into later steps.
        controller.pause().stop().destroy();
    }

    /** The next activity the app starts of that class (others started before it are passed over). */
    public static Intent nextStarted(Class<? extends Activity> type) {
        // A one-element array, because the lambda cannot assign a local.
        Intent[] found = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent next;
            // Each getNextStartedActivity call removes the intent it returns, so intents of other
            // classes are dropped for good. The loop stops at the first match.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Implicit intents have no component and are passed over.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper for a while, the app's threads and the server going on. */
    public static void runFor(long millis) {
        // This is wall-clock time: the looper is idled, then the thread sleeps 25 ms so background
        // threads and the server move on.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    /** TestEnv.waitFor, naming what timed out. */
    public static void waitUntil(String what, BooleanSupplier done) {
        try {
            TestEnv.waitFor(done::getAsBoolean);
        } catch (Exception | AssertionError e) {
            throw new AssertionError("waiting for " + what, e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts shown under the view, in order, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        // A hidden view yields nothing, its children included, even visible ones. A visible
        // TextView "A" inside a GONE layout adds "".
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
