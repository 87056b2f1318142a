/*
 * Checks the binding of an outside account against the local test server. A first aso call reports
 * failure and opens the bind screen, which takes a member's account name and password. After
 * binding, a second aso call that shows no UI must succeed with a session the server holds. Both
 * results come back on one callback and reach the test thread through a blocking queue, so the
 * order of the polls matches the order of the calls.
 */
package com.ali.user.mobile.common.api;

import android.view.View;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.user.LoginStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AliUserBindTest {

    /** An outside account with no member account opens the bind page; bound, it logs in by itself. */
    @Test
    public void bindAndLogin() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            // The capacity of two fits the two aso results; poll removes each one before the next
            // call.
            final BlockingQueue<AsoBindRes> results = new ArrayBlockingQueue<AsoBindRes>(2);
            CustomCallback<AsoBindRes> callback = new CustomCallback<AsoBindRes>() {
                @Override
                public void result(AsoBindRes result) {
                    results.add(result);
                }
            };
            new AliUserBind().aso(env.app, "outside-20001", callback);
            // Waits up to ten seconds for the callback and gets null on timeout, so a missing
            // answer fails on the field read below.
            AsoBindRes first = results.poll(10, TimeUnit.SECONDS);
            assertFalse(first.success);
            assertEquals(13033, first.code);

            // The failed aso has started the bind screen, and the test takes that screen to fill
            // in.
            final BindActivity bind = env.next(BindActivity.class);
            View form = bind.findViewById(R.id.loginContainer);
            ((AUAutoCompleteTextView) form.findViewById(R.id.accountInput)).getInputView().setText("seller02");
            LoginTestEnv.type(form, R.id.passwordInput, "pass5678");
            form.findViewById(R.id.bindButton).performClick();
            // The screen finishes only once binding has gone through, so the member id is read
            // only after this wait.
            TestEnv.waitFor(() -> bind.isFinishing());
            // seller02 is the account typed above, and m100002 is the member it belongs to.
            assertEquals("m100002", LoginStorage.getInstance().getMemberId());

            // Same outside id as before; now that it is bound, the call that shows no UI is
            // expected to log straight in.
            new AliUserBind().asoWithoutUi(env.app, "outside-20001", callback);
            AsoBindRes again = results.poll(10, TimeUnit.SECONDS);
            assertTrue(again.success);
            assertTrue(env.server.hasSession(again.sid));
        } finally {
            // Runs even when an assertion fails, so the server and app state do not carry over
            // into the next test.
            env.stop();
        }
    }
}
