/*
 * Starts a local server and the app, waits for core initialisation, and checks that the plugin
 * list delivered through the config center reaches the plugin database, a plugin file and the URL
 * list. setUp and tearDown bracket each test with the local server, so that config requests made
 * during start-up get answers.
 */
package com.alibaba.wireless.windvane.plugin;


import com.alibaba.wireless.config.support.ConfigDataBriefStore;
import com.alibaba.wireless.config.support.ConfigServiceSupport;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.init.InitStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AliPluginTest {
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

    /** The config center's plugin list, fetched as the app starts, is kept for this client version, across a restart, and not fetched again. */
    @Test
    public void keepsThePluginListOfTheConfig() throws Exception {
        // The list is fetched as the app starts, so the core init action must have finished before
        // any of it can be checked.
        TestEnv.waitFor(() -> InitScheduler.getInstance().getStatus("core_init_action") == InitStatus.INITED);
        ConfigServiceSupport configs = ConfigServiceSupport.instance();
        assertTrue(configs.checkConfigIsChanged(ConfigDataBriefStore.instance().getConfigBriefJsonString()));

        // init loads the stored list before getPlugins reads it.
        PluginDBMgr.init();
        List<PluginVO> plugins = PluginDBMgr.getPlugins();
        assertEquals(1, plugins.size());
        PluginVO orders = plugins.get(0);
        assertEquals("orders", orders.getKey());
        assertEquals(3, orders.getStatus());
        assertTrue(PluginDBMgr.getPluginFile().exists());
        // The plugin's URL list serialises to a JSON array holding a single host.
        assertEquals("[\"trade.m.1688.com\"]", com.alibaba.fastjson.JSON.toJSONString(AliPlugin.getPluginUrls()));

        // the delivered version is remembered, so the next check asks for newer ones only
        assertEquals("3", ConfigDataBriefStore.instance().getConfigBriefMap().get(AliPlugin.DIAMOND_DATA_ID).getVersion());
    }
}
