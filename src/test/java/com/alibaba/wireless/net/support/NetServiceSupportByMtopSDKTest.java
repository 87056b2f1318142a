package com.alibaba.wireless.net.support;

import android.app.Application;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.util.AliApiProxy;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.timestamp.MtopTimestampRequest;
import com.alibaba.wireless.util.timestamp.MtopTimestampResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetServiceSupportByMtopSDKTest {

    @Test
    public void withoutNetworkBothCallsGiveTheNetworkError() throws Exception {
        System.clearProperty("mtop.gateway");
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.setApplication(app);
        ServiceConfig config = new ServiceConfig();
        config.setTTID("600000@shop_android_1.0");
        config.registerService(NetService.class, NetServiceSupportByMtopSDK.class.getName());
        ServiceManager.init(app, config);
        AliApiProxy api = new AliApiProxy();

        NetResult sync = api.syncApiCall(new MtopTimestampRequest(), MtopTimestampResponse.class);

        final BlockingQueue<NetResult> async = new ArrayBlockingQueue<NetResult>(1);
        api.asyncApiCall(new MtopTimestampRequest(), MtopTimestampResponse.class, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {
                async.add(result);
            }

            @Override
            public void onProgress(String desc, int size, int total) {
            }
        });
        for (NetResult result : new NetResult[] {sync, async.poll(5, TimeUnit.SECONDS)}) {
            assertEquals("ANDROID_SYS_NETWORK_ERROR", result.getErrCode());
            assertFalse(result.isSuccess());
            assertFalse(result.isApiSuccess());
            assertNull(result.getData());
        }
    }
}
