/*
 * Tests the net layer's hyperloop path. APIs with a configured action are answered over the
 * hyperloop channel. A call falls back to plain mtop when the action is missing, when the
 * channel's app receiver is gone, or when the answer never comes. The local server's store decides
 * which actions exist, and viaHyperloop tells the two paths apart by the first byte of the raw
 * response. The Request type is borrowed from NetServiceSupportByMtopSDKTest.
 */
package com.alibaba.wireless.net.support;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDKTest.Request;
import com.alibaba.wireless.net.support.hyperloop.HyperloopCallbackService;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.weidian.tools.InitHelper;
import com.taobao.accs.client.GlobalClientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetServiceSupportByHyperloopSDKTest {

    private static final String MARKETING = "com.alibaba.cloudMarket.listMarketingPluginWithoutLogin";
    /**
     * JUnit builds a new instance for each test, so each test gets its own proxy.
     */
    private final AliApiProxy api = new AliApiProxy();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A hyperloop answer is framed (header length first); mtop's is its JSON. */
    private static boolean viaHyperloop(NetResult result) {
        // A JSON body starts with '{', and any other first byte is taken as a hyperloop frame. The
        // response must have at least one byte.
        return result.getBytedata()[0] != '{';
    }

    private static JSONObject data(NetResult result) {
        // Unwraps the data object inside the parsed response.
        return ((JSONObject) result.getData()).getJSONObject("data");
    }

    @Test
    public void anApiWithAnActionIsAnsweredOverHyperloopInEvopack() throws Exception {
        NetResult sync = api.syncApiCall(new Request(MARKETING, false), Map.class);
        assertTrue(sync.isApiSuccess());
        // The raw bytes must declare EVOPACK as the response serialization type.
        assertTrue(new String(sync.getBytedata(), "UTF-8").contains("\"respSerialType\":\"EVOPACK\""));
        assertFalse(data(sync).getJSONArray("marketingPlugins").isEmpty());

        // Capacity one: the listener hands over a single result, and a second add on the full
        // queue would throw.
        final BlockingQueue<NetResult> async = new ArrayBlockingQueue<NetResult>(1);
        api.asyncApiCall(new Request("com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin", false), Map.class,
                new NetDataListener() {
                    public void onDataArrive(NetResult result) {
                        async.add(result);
                    }

                    public void onProgress(String desc, int size, int total) {
                    }
                });
        // Waits at most five seconds. On a timeout the result is null and the next line throws
        // NullPointerException.
        NetResult result = async.poll(5, TimeUnit.SECONDS);
        assertTrue(result.isApiSuccess() && viaHyperloop(result));
        assertFalse(data(result).getJSONArray("pluginList").isEmpty());
    }

    @Test
    public void fallsBackToMtopWhenTheChannelFails() {
        // Removing the action from the server's store leaves the marketing API without a hyperloop
        // action, so its answer must come over mtop.
        server.store.getAsJsonObject("hyperloopActions").remove("cloudMarket.marketingPlugins");
        NetResult unknownAction = api.syncApiCall(new Request(MARKETING, false), Map.class);
        assertTrue(unknownAction.isApiSuccess() && !viaHyperloop(unknownAction));

        // With no app receiver registered, the message cannot go out on the channel, which is the
        // second fallback case.
        GlobalClientInfo.getInstance(RuntimeEnvironment.getApplication()).setAppReceiver(null);
        NetResult notSent = api.syncApiCall(new Request("com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin", false), Map.class);
        assertTrue(notSent.isApiSuccess() && !viaHyperloop(notSent));
    }

    /** An answer lost on the channel: the sync call stops waiting and goes over mtop. */
    @Test
    public void aSyncCallWhoseAnswerIsLostFallsBackToMtop() {
        // Replaces the handler registered under "1688wireless" with Deaf, so answers arriving on
        // the channel are dropped and the sync call must give up waiting.
        Map<String, String> services = InitHelper.appReceiver.getAllServices();
        String callbacks = services.put("1688wireless", Deaf.class.getName());
        try {
            NetResult lost = api.syncApiCall(new Request(MARKETING, false), Map.class);
            assertTrue(lost.isApiSuccess() && !viaHyperloop(lost));
        } finally {
            // The map belongs to a static receiver, so the old handler name is put back even if
            // the assertion fails.
            services.put("1688wireless", callbacks);
        }
    }

    /** Drops each answer the channel brings. */
    public static class Deaf extends HyperloopCallbackService {
        /**
         * Ignores every answer, so a call waiting on the channel never hears back.
         */
        @Override
        public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {
        }
    }
}
