package com.taobao.video.vcp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.vcp.UserLoginClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBUserLoginClientTest {

    @Test
    public void withoutNetworkLoginFailsAndSignsNobodyIn() {
        String gateway = System.getProperty("mtop.gateway");
        System.clearProperty("mtop.gateway");
        try {
            UserLoginClient client = TBUserLoginClient.getInstance(RuntimeEnvironment.getApplication(), 12345, "secret", "ttid");
            assertEquals(-1, client.login("seller", "pass"));
            assertEquals(ErrorUtil.NETWORK, client.loginRefreshCheckCode());
            assertNull(TBVcpConfig.getInstance().getSid());
            client.release();
        } finally {
            if (gateway != null) {
                System.setProperty("mtop.gateway", gateway);
            }
        }
    }
}
