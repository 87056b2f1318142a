/*
 * Runs the login service against a local server under Robolectric, covering three cases: login
 * with a stored token, session expiry with several requests in flight, and logout. Each test
 * builds a fresh LoginTestEnv and stops it in finally so later tests start clean. Listener
 * callbacks are counted in one-element arrays, and the asserts run only once waitFor's condition
 * holds.
 */
package com.ali.user.biz.api;


import com.alibaba.wireless.common.user.mobile.LoginTestEnv;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginStorage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;
import mtopsdk.mtop.intf.Mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric runs the Android code on the JVM, so the login service and Mtop work without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCallerTest {

    /** The token of the last login logs in again without a screen, and is replaced. */
    @Test
    public void autoLoginWithStoredToken() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            JsonObject account = env.server.account("m100002");
            // The server account and the local session are seeded with the same token, so the
            // stored one matches what the server holds.
            account.addProperty("autoLoginToken", "token-of-last-login");
            Login.session.setUserId("100002");
            Login.session.setLoginToken("token-of-last-login");
            // An anonymous class can only capture effectively final locals, so the count lives in
            // a final array whose element changes.
            final int[] told = new int[1];
            AliMemberHelper.getService().addLoginListener(new DefaultLoginListener(true) {
                @Override
                public void success() {
                    told[0]++;
                }
            });
            AliMemberHelper.getService().login(true);
            TestEnv.waitFor(() -> told[0] == 1);
            assertNull(env.peek());
            assertEquals("m100002", LoginStorage.getInstance().getMemberId());
            // The sid in LoginStorage must equal the one Mtop sends, or later requests would go
            // out with a stale session.
            assertEquals(LoginStorage.getInstance().getSid(), Mtop.instance(env.app).getSid());
            // Together these show the replacement: the stored token equals the server account's
            // current value and is no longer the seeded one.
            assertEquals(LocalServer.str(account, "autoLoginToken"), LoginStorage.getInstance().getToken());
            assertFalse("token-of-last-login".equals(LoginStorage.getInstance().getToken()));
        } finally {
            env.stop();
        }
    }

    /** A session ending with several requests in flight: one auto-login, no screen, each request goes again. */
    @Test
    public void oneAutoLoginForRequestsInFlight() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            String sid = TestEnv.signIn(env.server, "m100002");
            env.server.account("m100002").addProperty("autoLoginToken", "t");
            // Closing the session at the server leaves the local sid stale, and the token t gives
            // the account something to log in with again.
            env.server.closeSession(sid);
            final int[] told = new int[1];
            AliMemberHelper.getService().addLoginListener(new DefaultLoginListener() {
                @Override
                public void success() {
                    told[0]++;
                }
            });
            List<String> sellers = new ArrayList<>();
            // Three requests go out on the stale session, and each adds its answer to sellers.
            for (int i = 0; i < 3; i++) {
                LoginTestEnv.askSeller(sellers);
            }
            TestEnv.waitFor(() -> sellers.size() == 3);
            assertEquals("[m100002, m100002, m100002]", sellers.toString());
            // A single success callback shows that one login served all three requests.
            assertEquals(1, told[0]);
            assertNull(env.peek());
            assertEquals(LocalServer.str(env.server.account("m100002"), "autoLoginToken"), LoginStorage.getInstance().getToken());
        } finally {
            env.stop();
        }
    }

    /** Logout ends the session at the server and here, and listeners are told weedout. */
    @Test
    public void logout() throws Exception {
        LoginTestEnv env = new LoginTestEnv();
        try {
            String sid = TestEnv.signIn(env.server, "m100001");
            assertEquals("seller01", LoginStorage.getInstance().getLoginId());
            final int[] weedout = new int[1];
            AliMemberHelper.getService().addLoginListener(new DefaultLoginListener() {
                @Override
                public void weedout() {
                    weedout[0]++;
                }
            });
            AliMemberHelper.getService().logout();
            // Both conditions are awaited together, so neither the callback nor the server's
            // session removal is asserted too early.
            TestEnv.waitFor(() -> weedout[0] == 1 && !env.server.hasSession(sid));
            assertNull(LoginStorage.getInstance().getSid());
            assertNull(LoginStorage.getInstance().getMemberId());
            assertNull(LoginStorage.getInstance().getToken());
            assertNull(Mtop.instance(env.app).getSid());
            // The server still lists more than one account, so logout ended the session without
            // removing accounts.
            assertTrue(env.server.list("accounts").size() > 1);
        } finally {
            env.stop();
        }
    }
}
