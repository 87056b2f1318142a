package com.alibaba.wireless.windvane.plugin;

import android.app.Application;

import com.alibaba.wireless.config.support.ConfigDataBriefStore;
import com.alibaba.wireless.config.support.ConfigServiceSupport;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.NetServiceSupportByMtopSDK;
import com.alibaba.wireless.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPluginTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        ServiceConfig config = new ServiceConfig();
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        ServiceManager.init(app, config);
        server = new LocalServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The config center's plugin list is kept for this client version, across a restart, and not fetched again. */
    @Test
    public void keepsThePluginListOfTheConfig() {
        AliPlugin.init();
        AliPlugin.register();
        ConfigServiceSupport configs = ConfigServiceSupport.instance();
        assertTrue(configs.checkConfigIsChanged(ConfigDataBriefStore.instance().getConfigBriefJsonString()));

        PluginDBMgr.init();
        List<PluginVO> plugins = PluginDBMgr.getPlugins();
        assertEquals(1, plugins.size());
        PluginVO orders = plugins.get(0);
        assertEquals("orders", orders.getKey());
        assertEquals(3, orders.getStatus());
        assertTrue(PluginDBMgr.getPluginFile().exists());
        assertEquals("[\"trade.m.1688.com\"]", com.alibaba.fastjson.JSON.toJSONString(AliPlugin.getPluginUrls()));

        // the delivered version is remembered, so the next check asks for newer ones only
        assertEquals("3", ConfigDataBriefStore.instance().getConfigBriefMap().get(AliPlugin.DIAMOND_DATA_ID).getVersion());
    }
}
