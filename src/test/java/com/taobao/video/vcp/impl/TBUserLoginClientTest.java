/*
 * Signs in through TBUserLoginClient against a LocalServer and then with the server gone. A wrong
 * password yields WRONG_ACCOUNT and no session id; the right one yields SUCCESS and a session id
 * the server knows. Once the server is stopped, both login and check-code refresh fail.
 */
package com.taobao.video.vcp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.vcp.UserLoginClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBUserLoginClientTest {

    /** The token, then the RSA-encrypted password: a wrong one is refused, the right one signs in. */
    @Test
    public void logsInAgainstTheServerAndFailsWithoutIt() throws Exception {
        UserLoginClient client = TBUserLoginClient.getInstance(RuntimeEnvironment.getApplication(), 12345, "secret", "ttid");
        LocalServer server = new LocalServer().start();
        try {
            assertEquals(ErrorUtil.WRONG_ACCOUNT, client.login("seller01", "wrong"));
            assertNull(TBVcpConfig.getInstance().getSid());
            assertEquals(ErrorUtil.SUCCESS, client.login("seller01", "pass1234"));
            assertTrue(server.hasSession(TBVcpConfig.getInstance().getSid()));
        } finally {
            server.stop();
        }
        // Without a server, login returns -1 while loginRefreshCheckCode returns NETWORK, so the
        // two calls report the lost server with different codes.
        assertEquals(-1, client.login("seller01", "pass1234"));
        assertEquals(ErrorUtil.NETWORK, client.loginRefreshCheckCode());
        client.release();
    }
}
