/*
 * Covers the screens reached when the app knows an earlier account, and the find-password link.
 * One test saves a history entry directly. Another signs in through the server, sets an auto-login
 * token and logs out, so the history comes from a real auto-login. Both must then show
 * UserAccountActivity naming seller02 in the expected form. The shared helper types seller02's
 * password and checks the member id. The find-password test checks that the WebView loads the URL
 * it was given.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

    /** An account that logged in before is offered by name; its password logs it in. */
    @Test
    public void historyAccountLogin() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            // Writes a history record for seller02, member 100002, straight into local storage, so
            // no earlier login is needed.
            LoginHistoryOperater.getInstance().saveHistory(new HistoryAccount("seller02", null, null, 100002L, 0, null,
                    0, "dt-1", "taobao", "阿明", null, null), "salt");
            AliMemberHelper.getService().login(true);
            // An entry saved this way is offered under the masked login name "s***2".
            signInOffered(env, "s***2");
        } finally {
            env.stop();
        }
    }

    /** After an auto-login and a logout, the account is offered by its nick, which signs it in. */
    @Test
    public void historyAccountOfAutoLogin() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            // Gives the server an account m100002 that once signed in but has no open session now.
            env.server.closeSession(TestEnv.signIn(env.server, "m100002"));
            // With an auto-login token on the server account, the login call below can go through
            // without the password screen.
            env.server.account("m100002").addProperty("autoLoginToken", "t");
            final boolean[] told = new boolean[1];
            AliMemberHelper.getService().addLoginListener(new DefaultLoginListener(true) {
                @Override
                public void success() {
                    told[0] = true;
                }
            });
            AliMemberHelper.getService().login(true);
            // The auto-login has ended (a login under way makes the next one a no-op).
            TestEnv.waitFor(() -> told[0]);
            // A finished auto-login replaces the token "t" with a new, non-null one.
            assertTrue(LoginStorage.getInstance().getToken() != null && !"t".equals(LoginStorage.getInstance().getToken()));
            AliMemberHelper.getService().logout();
            // Logout clears the stored sid after the call returns, so the test waits for that
            // before asking to log in again.
            TestEnv.waitFor(() -> LoginStorage.getInstance().getSid() == null);
            AliMemberHelper.getService().login(true);
            // After an auto-login, the account is offered by its nick rather than the masked name.
            signInOffered(env, "阿明");
        } finally {
            env.stop();
        }
    }

    /** Find password opens the page the server gives. */
    @Test
    public void findPassword() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            AliMemberHelper.getService().login(true);
            LoginActivity screen = env.next(LoginActivity.class);
            // The find-password link's id lives in the common module's R, not in the security
            // UI's.
            screen.findViewById(com.alibaba.wireless.common.user.mobile.R.id.linkFindPwd).performClick();
            WebViewActivity page = env.next(WebViewActivity.class);
            String url = page.getIntent().getStringExtra("UrlKey");
            // Only the page prefix is checked, so anything the app adds after it passes; the URL
            // is also the failure message.
            assertTrue(url, url.startsWith("http://passport.market.example/member/find_password.html"));
            assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.htmlView)).getLastLoadedUrl());
        } finally {
            env.stop();
        }
    }

    /** The account screen offers seller02 by the name given; its password signs it in. */
    private static void signInOffered(LoginTestEnv env, String name) throws Exception {
        // The account screen must be the next activity to start after login is called.
        final UserAccountActivity screen = env.next(UserAccountActivity.class);
        View form = screen.findViewById(R.id.loginContainer);
        assertEquals(name, ((TextView) form.findViewById(com.alibaba.wireless.common.user.mobile.R.id.userLoginName)).getText().toString());
        LoginTestEnv.type(form, com.alibaba.wireless.common.user.mobile.R.id.userPasswordInput, "pass5678");
        form.findViewById(R.id.loginButton).performClick();
        // Finishing the screen marks the end of sign-in, so the member id is read only after it.
        TestEnv.waitFor(() -> screen.isFinishing());
        assertEquals("m100002", LoginStorage.getInstance().getMemberId());
    }
}
