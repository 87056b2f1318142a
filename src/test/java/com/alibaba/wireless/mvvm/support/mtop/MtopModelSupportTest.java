/*
 * Tests MtopModelSupport loading an API's response into a ViewModel in four cases: from the local
 * server, with a separate response key, from mock asset data, and with the server or the network
 * gone. Each test records the callback sequence with Events, whose latch opens at the first event
 * other than LOADING or at an error. The recorded list is then compared with the expected one.
 * tearDown stops the server and clears the mtop.gateway system property so that it does not carry
 * into later tests.
 */
package com.alibaba.wireless.mvvm.support.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.ViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.TestEnv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MtopModelSupportTest {
    private static final String API = "com.alibaba.cloudMarket.listMarketingPluginWithoutLogin";
    private LocalServer server;

    /** Records the load events; done at the first that ends a load. */
    static class Events implements IDataLoadCallback {
        /**
         * Holds events and error codes in arrival order. Tests compare it with an exact list, so
         * an extra or missing event fails them.
         */
        final List<Object> got = new ArrayList<Object>();
        /**
         * A count of one: the latch opens at the first terminal callback, and later callbacks are
         * only recorded.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onLoadEvent(DataLoadEvent event) {
            got.add(event);
            // LOADING only starts a load, so it does not release the waiter; any other event does.
            if (event != DataLoadEvent.LOADING) {
                done.countDown();
            }
        }

        @Override
        public void onError(String errCode, String errDescription, Object data) {
            // Error codes go into the same list as strings, so an error makes the comparison with
            // an event list fail.
            got.add(errCode);
            done.countDown();
        }

        List<Object> await() throws InterruptedException {
            // Fails the test if no terminal callback arrives within ten seconds, instead of
            // hanging.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return got;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestEnv.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mtop.gateway");
    }

    /**
     * The API is looked up by name, and the view model is attached before any load so the result
     * has a place to land.
     */
    private static MtopModelSupport model(ViewModel viewModel) {
        MtopModelSupport model = new MtopModelSupport(MtopApiManager.instance().getMtopRequest(API));
        model.attach(viewModel);
        return model;
    }

    @Test
    public void loadsFromServerIntoViewModel() throws Exception {
        ViewModel viewModel = new ViewModel();
        Events events = new Events();
        model(viewModel).load(events);
        assertEquals(Arrays.asList(DataLoadEvent.LOADING, DataLoadEvent.SUCCESS), events.await());
        JSONObject data = (JSONObject) viewModel.getDataModel();
        assertTrue(data.getJSONArray("topPlugins").size() > 0);
        // The same array must also be reachable through the view model's getValue with a
        // '$'-prefixed key.
        assertTrue(viewModel.getValue("$topPlugins") != null);
    }

    /** One API set under a key of its own: its data is what the view model gets. */
    @Test
    public void loadsASingleApiKeptUnderItsOwnKey() throws Exception {
        ViewModel viewModel = new ViewModel();
        MtopModelSupport model = new MtopModelSupport();
        MtopApi api = MtopApiManager.instance().getMtopRequest(API);
        // The response data key is set to "plugins". The data model still holds topPlugins at its
        // top level, so a single API's data is not nested under that key.
        api.RESPONSE_DATA_KEY = "plugins";
        model.setApi(api);
        model.attach(viewModel);
        Events events = new Events();
        model.load(events);
        assertEquals(Arrays.asList(DataLoadEvent.LOADING, DataLoadEvent.SUCCESS), events.await());
        assertTrue(((JSONObject) viewModel.getDataModel()).getJSONArray("topPlugins").size() > 0);
    }

    @Test
    public void loadsMockDataFromAssets() throws Exception {
        ViewModel viewModel = new ViewModel();
        MtopModelSupport model = model(viewModel);
        // Mock data is switched on and the server stopped, so SUCCESS can come only from the mock
        // data.
        model.getApi().MOCK_DATA = true;
        server.stop();
        Events events = new Events();
        model.load(events);
        assertEquals(Arrays.asList(DataLoadEvent.LOADING, DataLoadEvent.SUCCESS), events.await());
        // Checks for null before reading the first plugin's code, so a missing list fails the
        // equality check instead of throwing.
        assertEquals("coupon", viewModel.getValue("$topPlugins").get() == null ? null
                : ((JSONObject) ((List) viewModel.getValue("$topPlugins").get()).get(0)).getString("code"));
    }

    @Test
    public void tellsNoNetAndNoData() throws Exception {
        Events noData = new Events();
        // With the server down but the network still reported up, the failed load ends in NO_DATA.
        server.stop();
        model(new ViewModel()).load(noData);
        assertEquals(Arrays.asList(DataLoadEvent.LOADING, DataLoadEvent.NO_DATA), noData.await());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every NetworkInfo and the active one are set to disconnected, so whichever the model
        // consults shows no connection, giving NO_NET.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        Events noNet = new Events();
        model(new ViewModel()).load(noNet);
        assertEquals(Arrays.asList(DataLoadEvent.LOADING, DataLoadEvent.NO_NET), noNet.await());
    }
}
