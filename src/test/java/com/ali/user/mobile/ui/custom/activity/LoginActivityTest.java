/*
 * Exercises the password login screen against the local server. The first test starts from a
 * request that hits an invalid session. A wrong password must raise the find-password dialog. The
 * right one must store the member id, nick and sid, hand the sid to Mtop and the web cookie, and
 * let the first request finish. The second test swaps the login API for one that answers H5
 * without page data, and expects only a toast. A login listener and a list that the retried
 * request fills are the test's view of when the asynchronous work is done.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.CookieManager;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Mtop;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** A request answered session-invalid opens the login; logged in, the request goes again. */
    @Test
    public void passwordLogin() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            // A one-element array lets the anonymous listener set a flag that the test reads in
            // its wait.
            final boolean[] told = new boolean[1];
            AliMemberHelper.getService().addLoginListener(new DefaultLoginListener(true) {
                @Override
                public void success() {
                    told[0] = true;
                }
            });
            final List<String> seller = new ArrayList<>();
            // The list stays empty until the retried request comes back, so the later wait on it
            // proves the request ran again after login.
            LoginTestEnv.askSeller(seller);
            final LoginActivity screen = env.next(LoginActivity.class);
            View form = screen.findViewById(R.id.loginContainer);
            View button = form.findViewById(R.id.loginButton);
            ((AUAutoCompleteTextView) form.findViewById(R.id.accountInput)).getInputView().setText("seller01");
            // An account name alone leaves the login button disabled; it needs a password as well.
            assertFalse(button.isEnabled());

            LoginTestEnv.type(form, R.id.passwordInput, "pass0000");
            button.performClick();
            // A ProgressDialog is also an AlertDialog and shows while the request runs, so the
            // wait skips it to reach the error dialog.
            TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("找回密码", wrong.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The negative button closes the dialog and keeps the form, so the same views are
            // reused for the second try.
            wrong.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

            LoginTestEnv.type(form, R.id.passwordInput, "pass1234");
            button.performClick();
            // Waits for both the screen to finish and the listener to fire, since they happen at
            // separate moments.
            TestEnv.waitFor(() -> screen.isFinishing() && told[0]);
            LoginStorage storage = LoginStorage.getInstance();
            assertEquals("m100001", storage.getMemberId());
            assertEquals("小王", storage.getNick());
            // The sid must also reach the Mtop instance, so later requests go out under the new
            // session.
            assertEquals(storage.getSid(), Mtop.instance(env.app).getSid());
            // A successful password login leaves an autoLoginToken on the server's account record.
            assertTrue(env.server.list("accounts").get(0).getAsJsonObject().has("autoLoginToken"));
            TestEnv.waitFor(() -> !seller.isEmpty());
            // The retried request was answered for the member that just logged in.
            assertEquals("[m100001]", seller.toString());
            // The web session cookie for 1688.com carries the same sid.
            assertTrue(CookieManager.getInstance().getCookie("http://1688.com").contains("_wap_session_id_=" + storage.getSid()));
        } finally {
            env.stop();
        }
    }

    /** A verification answer (H5) that comes without its page data shows the server's message. */
    @Test
    public void verificationAnswerWithoutData() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            // Replaces the login API's answer with actionType H5 and code 10000, with a message
            // but no other fields.
            env.server.api("mtop.mloginService.login", "1.0", false, c -> {
                JsonObject r = new JsonObject();
                r.addProperty("actionType", "H5");
                r.addProperty("code", 10000);
                r.addProperty("message", "请验证身份");
                return r;
            });
            AliMemberHelper.getService().login(true);
            final LoginActivity screen = env.next(LoginActivity.class);
            View form = screen.findViewById(R.id.loginContainer);
            ((AUAutoCompleteTextView) form.findViewById(R.id.accountInput)).getInputView().setText("seller01");
            LoginTestEnv.type(form, R.id.passwordInput, "pass1234");
            form.findViewById(R.id.loginButton).performClick();
            TestEnv.waitFor(() -> "请验证身份".equals(ShadowToast.getTextOfLatestToast()));
            // The screen stays open, so the user can try again.
            assertFalse(screen.isFinishing());
        } finally {
            env.stop();
        }
    }
}
