package com.alibaba.wireless.net.support;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.AliBaseApplication;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDKTest.Request;
import com.alibaba.wireless.net.support.hyperloop.HyperloopCallbackService;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.client.GlobalClientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = NetServiceSupportByHyperloopSDKTest.App.class)
public class NetServiceSupportByHyperloopSDKTest {

    public static class App extends AliBaseApplication {
        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        public boolean isFirstEnterApp() {
            return false;
        }
    }

    /** Hyperloop's service id to its callback service, as the app binds ACCS. */
    static class Receiver implements IAppReceiver {
        public Map<String, String> getAllServices() {
            return Collections.singletonMap("1688wireless", HyperloopCallbackService.class.getName());
        }

        public String getService(String serviceId) {
            return getAllServices().get(serviceId);
        }

        public void onData(String userId, String dataId, byte[] data) {
        }

        public void onSendData(String dataId, int errorCode) {
        }

        public void onBindApp(int errorCode) {
        }

        public void onBindUser(String userId, int errorCode) {
        }

        public void onUnbindApp(int errorCode) {
        }

        public void onUnbindUser(int errorCode) {
        }
    }

    private static final String MARKETING = "com.alibaba.cloudMarket.listMarketingPluginWithoutLogin";
    private final AliApiProxy api = new AliApiProxy();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        ServiceConfig config = new ServiceConfig();
        config.registerService(NetService.class, NetServiceSupportByHyperloopSDK.class.getName());
        ServiceManager.init(app, config);
        ACCSManager.bindApp(app, "appkey", "ttid", new Receiver());
        server = new LocalServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A hyperloop answer is framed (header length first); mtop's is its JSON. */
    private static boolean viaHyperloop(NetResult result) {
        return result.getBytedata()[0] != '{';
    }

    private static JSONObject data(NetResult result) {
        return ((JSONObject) result.getData()).getJSONObject("data");
    }

    @Test
    public void anApiWithAnActionIsAnsweredOverHyperloopInEvopack() throws Exception {
        NetResult sync = api.syncApiCall(new Request(MARKETING, false), Map.class);
        assertTrue(sync.isApiSuccess());
        assertTrue(new String(sync.getBytedata(), "UTF-8").contains("\"respSerialType\":\"EVOPACK\""));
        assertFalse(data(sync).getJSONArray("marketingPlugins").isEmpty());

        final BlockingQueue<NetResult> async = new ArrayBlockingQueue<NetResult>(1);
        api.asyncApiCall(new Request("com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin", false), Map.class,
                new NetDataListener() {
                    public void onDataArrive(NetResult result) {
                        async.add(result);
                    }

                    public void onProgress(String desc, int size, int total) {
                    }
                });
        NetResult result = async.poll(5, TimeUnit.SECONDS);
        assertTrue(result.isApiSuccess() && viaHyperloop(result));
        assertFalse(data(result).getJSONArray("pluginList").isEmpty());
    }

    @Test
    public void fallsBackToMtopWhenTheChannelFails() {
        server.store.getAsJsonObject("hyperloopActions").remove("cloudMarket.marketingPlugins");
        NetResult unknownAction = api.syncApiCall(new Request(MARKETING, false), Map.class);
        assertTrue(unknownAction.isApiSuccess() && !viaHyperloop(unknownAction));

        GlobalClientInfo.getInstance(RuntimeEnvironment.getApplication()).setAppReceiver(null);
        NetResult notSent = api.syncApiCall(new Request("com.alibaba.cloudMarket.listBizPluginsAndBannersWithoutLogin", false), Map.class);
        assertTrue(notSent.isApiSuccess() && !viaHyperloop(notSent));
    }
}
