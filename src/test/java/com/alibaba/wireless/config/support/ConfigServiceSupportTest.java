/*
 * Runs one config check end to end with the network replaced. ConfigCenter is registered as the
 * NetService by class name, so ServiceManager creates it and the test reaches its state only
 * through static fields. The check sends the stored briefs and gets back two changed configs. The
 * test expects a delivery and a stored version only for the config that has a registered listener.
 */
package com.alibaba.wireless.config.support;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.config.ConfigChangeListener;
import com.alibaba.wireless.config.model.ConfigData;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.net.support.ResponseDataParser;
import com.alibaba.wireless.net.support.parser.ResponseDataParserSupport;
import com.alibaba.wireless.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigServiceSupportTest {

    /** The config center's side: answers every check with two changed configs. */
    public static class ConfigCenter implements NetService {
        /**
         * Static because the test never holds the instance ServiceManager builds; it keeps the
         * brief JSON the last request carried.
         */
        static String clientBrief;
        /**
         * Two changes come back: urlRules at version 2 with data "rules v2", and unheard at
         * version 7, for which no listener is registered.
         */
        static final String REPLY = "{\"api\":\"mtop.alibaba.configService.getConfigs\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"configChanged\":true,\"changedList\":["
                + "{\"brief\":{\"dataId\":\"urlRules\",\"version\":\"2\"},\"data\":\"rules v2\"},"
                + "{\"brief\":{\"dataId\":\"unheard\",\"version\":\"7\"},\"data\":\"x\"}]}}";

        @Override
        public NetResult syncConnect(NetRequest request) {
            clientBrief = ((ConfigCenterRequest) request.getRequestDO()).client_config_brief;
            NetResult result = new NetResult();
            result.setResponseCode(200);
            result.setErrCode("SUCCESS");
            // The shared parser turns the reply into the request's own output class, so the client
            // gets the typed data a real response would give.
            result.data = ResponseDataParserSupport.instance()
                    .syncPaser(REPLY.getBytes(StandardCharsets.UTF_8), request.getOutputClass());
            return result;
        }

        /**
         * The overloads that take a parser ignore it and answer like the plain call; the async and
         * lifecycle methods do nothing.
         */
        @Override public NetResult syncConnect(NetRequest r, ResponseDataParser p) { return syncConnect(r); }
        @Override public NetResult syncConnect(NetRequest r, ResponseDataParser p, boolean wua) { return syncConnect(r); }
        @Override public void asynConnect(NetRequest r, NetDataListener l) { }
        @Override public void asynConnect(NetRequest r, NetDataListener l, ResponseDataParser p) { }
        @Override public void init(Context context, ServiceConfig config) { }
        @Override public void lazyInit() { }
        @Override public void resume() { }
        @Override public void stop() { }
        @Override public void destory() { }
    }

    @Test
    public void tellsTheRegisteredListenerOfChangedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // The application is set before ServiceManager.init, and the network service is registered
        // before that call too.
        AppUtil.setApplication(app);
        ServiceConfig config = new ServiceConfig();
        config.registerService(NetService.class, ConfigCenter.class.getName());
        ServiceManager.init(app, config);
        final List<String> delivered = new ArrayList<String>();
        ConfigServiceSupport configService = ConfigServiceSupport.instance();
        configService.registConfigChangeListener("urlRules", new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData data) {
                delivered.add(data.getBrief().getDataId() + "=" + data.getData());
            }
        });

        // the periodic check TimeLooper runs
        configService.new CheckConfigChangeTask().run();

        // There is exactly one delivery, in the form dataId=data: unheard came back changed too
        // but had no listener.
        assertEquals(Arrays.asList("urlRules=rules v2"), delivered);
        // The brief sent with the request names urlRules.
        assertTrue(ConfigCenter.clientBrief.contains("\"dataId\":\"urlRules\""));
        // the delivered version is kept for the next check; a config nobody listens to is not
        String briefs = ConfigDataBriefStore.instance().getConfigBriefJsonString();
        assertTrue(briefs, briefs.contains("\"version\":\"2\""));
        assertEquals(null, ConfigDataBriefStore.instance().getConfigBriefMap().get("unheard"));
    }
}
