/*
 * await polls a condition for up to ten seconds, advancing the main looper in 50 ms steps, and
 * returns the first ready value. openHost and awaitText are built on await. openHost waits for a
 * started activity of a given class and builds it; awaitText searches the activity's current view
 * tree for a text view with matching text.
 */
package com.alipay.android.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waits for the cashier's worker thread while the main looper runs. */
public class MspTestSupport {
    /**
     * A result is ready when it is non-null and not Boolean.FALSE, so a Callable may return either
     * a value or a boolean condition.
     */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling for 50 ms runs main-looper work due within that time, and the 10 ms sleep
            // below gives the worker thread time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so the null return is never reached and is there only
        // because the method must return a value.
        fail("timed out");
        return null;
    }

    /** Starts the host activity the cashier asked for, as the system would. */
    public static <A extends Activity> A openHost(final Class<A> host) throws Exception {
        Intent intent = await(new Callable<Intent>() {
            @Override
            public Intent call() {
                // getNextStartedActivity removes the intent it returns, so intents for other
                // classes are dropped while waiting.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(host.getName()) ? next : null;
            }
        });
        // setup drives the activity through create, start and resume, as if the system had
        // launched it with that intent.
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    public static View awaitText(final Activity activity, final String text) throws Exception {
        return await(new Callable<View>() {
            @Override
            public View call() {
                return find(activity.getWindow().getDecorView(), text);
            }
        });
    }

    private static View find(View view, String text) {
        // contentEquals compares against the view's CharSequence, so styled text with the same
        // characters also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first and returns the first match in child order; null means no
        // match, and await keeps polling.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
