/*
 * Starts a LocalServer and the app, then lets a test take the screens the app starts, type into
 * input fields and fire the seller-data request. next consumes the queue of started activities
 * while peek only looks at it. A test can therefore poll with peek and then take the screen with
 * next.
 */
package com.alibaba.wireless.common.user.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.ui.widget.AUInputBox;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.util.V5RequestListener;
import com.alibaba.wireless.weidian.business.mtop.request.GetSellerRefDataRequest;
import com.alibaba.wireless.weidian.business.mtop.response.GetSellerRefDataResponse;
import com.alibaba.wireless.weidian.business.mtop.response.GetSellerRefDataResponseData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app started as a user starts it, against a fresh local server, for the login tests. */
public class LoginTestEnv {
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalServer server;

    /**
     * The server is up before the app starts; stop() is the only place here that shuts it down.
     */
    public LoginTestEnv() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
    }

    public void stop() {
        server.stop();
    }

    /** The activity the app started last, created and shown. */
    public <T extends Activity> T next(Class<T> type) throws Exception {
        // Waits until some activity is queued, then takes it off the queue. When it is not the
        // class asked for, the assertion message names the class that actually started.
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
        // AUInputBox wraps its EditText, reached through getEtContent; any other view is cast
        // directly and has to be an EditText itself.
        EditText field = v instanceof AUInputBox ? ((AUInputBox) v).getEtContent() : (EditText) v;
        field.setText(text);
    }

    /**
     * Asks for the seller's data as the home screen does: answered session-invalid, it logs in and
     * asks again. The member ids answered are added to got.
     */
    public static void askSeller(final List<String> got) {
        new AliApiProxy().asyncApiCall(new GetSellerRefDataRequest(), GetSellerRefDataResponse.class,
                new V5RequestListener<GetSellerRefDataResponseData>() {
                    @Override
                    public LoginListener loginAfterTryAgain() {
                        // After a successful login the listener fires a brand-new request with the
                        // same list, so the answer to that request adds its memberId there as
                        // well.
                        return new DefaultLoginListener(true) {
                            @Override
                            public void success() {
                                askSeller(got);
                            }
                        };
                    }

                    @Override
                    public void onUIDataArrive(Object apicontext, GetSellerRefDataResponseData data) {
                        got.add(data.memberId);
                    }

                    @Override
                    public void onUIProgress(Object apicontext, String desc, int size, int total) {
                    }
                });
    }
}
