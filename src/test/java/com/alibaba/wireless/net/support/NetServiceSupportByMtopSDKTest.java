/*
 * Robolectric tests that send requests through AliApiProxy to the NetService registered as
 * NetServiceSupportByMtopSDK, and check how each answer is turned into NetResult flags, error
 * codes and data. Before each test, setUp finishes the ServiceConfig and only then calls
 * ServiceManager.init. One test talks to a LocalServer and covers three answers: success, an
 * invalid session and an unknown API. The other sets no gateway and expects the network error from
 * both the sync path and the async path. tearDown clears the "mtop.gateway" system property so a
 * value left by one test cannot reach the next.
 */
package com.alibaba.wireless.net.support;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import mtopsdk.mtop.domain.IMTOPDataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetServiceSupportByMtopSDKTest {

    /** A request DO as the app writes them, for the API named. */
    public static class Request implements IMTOPDataObject {
        private String API_NAME;
        private String VERSION = "1.0";
        private boolean NEED_SESSION;

        Request(String api, boolean needSession) {
            API_NAME = api;
            // NEED_SESSION set true with no member signed in is what leads to the session-invalid
            // answer checked below.
            NEED_SESSION = needSession;
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test gets its own proxy.
     */
    private final AliApiProxy api = new AliApiProxy();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        ServiceConfig config = new ServiceConfig();
        config.setTTID("600000@shop_android_1.0");
        // The implementation is registered by class name, so the calls below reach
        // NetServiceSupportByMtopSDK and not some other NetService.
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        // Runs after the application and the registration are set, so the service manager starts
        // with the full config.
        ServiceManager.init(app, config);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
    }

    @Test
    public void callsTheGatewayAndReadsItsAnswer() throws Exception {
        LocalServer server = new LocalServer().start();
        try {
            // Map.class is passed as the result type, yet getData() is read as a fastjson
            // JSONObject whose inner "data" object holds the marketingPlugins list.
            NetResult ok = api.syncApiCall(new Request("com.alibaba.cloudMarket.listMarketingPluginWithoutLogin", false), Map.class);
            assertTrue(ok.isApiSuccess());
            JSONObject data = ((JSONObject) ok.getData()).getJSONObject("data");
            assertFalse(data.getJSONArray("marketingPlugins").isEmpty());

            NetResult noSession = api.syncApiCall(new Request("com.alibaba.cloudMarket.getSellerRefData", true), Map.class);
            assertTrue(noSession.isSessionInvalid());

            NetResult unknown = api.syncApiCall(new Request("no.such.api", false), Map.class);
            // isSuccess stays true while the error code names the missing API, so isSuccess alone
            // does not mean the API answered.
            assertTrue(unknown.isSuccess());
            assertEquals("FAIL_SYS_API_NOT_FOUNDED", unknown.getErrCode());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void withoutNetworkBothCallsGiveTheNetworkError() throws Exception {
        // Makes sure no gateway is configured, and no server is started, so both calls must fail
        // at the network level.
        System.clearProperty("mtop.gateway");
        NetResult sync = api.syncApiCall(new Request("no.such.api", false), Map.class);

        // Capacity one: a second callback would make add throw IllegalStateException. If no
        // callback comes within five seconds, poll returns null and the loop fails on that null.
        final BlockingQueue<NetResult> async = new ArrayBlockingQueue<NetResult>(1);
        api.asyncApiCall(new Request("no.such.api", false), Map.class, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                async.add(result);
            }

            @Override
            public void onProgress(String desc, int size, int total) {
            }
        });
        // Both results go through the same four checks, so the sync and async paths must agree
        // exactly.
        for (NetResult result : new NetResult[] {sync, async.poll(5, TimeUnit.SECONDS)}) {
            assertEquals("ANDROID_SYS_NETWORK_ERROR", result.getErrCode());
            assertFalse(result.isSuccess());
            assertFalse(result.isApiSuccess());
            assertNull(result.getData());
        }
    }
}
