/*
 * Checks ApplicationBundleContext's service life cycle with a Greeter that records its calls.
 * Parameters given in a lookup before registration come back as null but are kept. After
 * addService, lookups return a dynamic proxy, and the proxy's answers show preInit received those
 * parameters. init runs once the main looper idles. After removeService, checkService is false and
 * the old proxy returns null.
 */
package com.alibaba.wireless.sharelibrary;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplicationBundleContextTest {

    public interface IGreeter extends IBundleBase {
        String greet(String who);
    }

    /**
     * preInit replaces prefix with the "prefix" parameter, and init sets started, so the test can
     * see both calls.
     */
    public static class Greeter implements IGreeter {
        String prefix = "hi ";
        boolean started;

        @Override
        public String greet(String who) {
            return prefix + who;
        }

        @Override
        public void preInit(JSONObject config) {
            prefix = config.getString("prefix");
        }

        @Override
        public void init() {
            started = true;
        }

        @Override
        public ArrayList<String> getInitDependency() {
            return null;
        }

        @Override
        public String getLocation() {
            return "greeter";
        }
    }

    @Test
    public void handsOutARegisteredServiceThroughItsProxy() {
        ApplicationBundleContext context = ApplicationBundleContext.getInstance();
        JSONObject params = new JSONObject();
        params.put("prefix", "hello ");
        // asked for before it is there: the params wait for the service
        assertNull(context.getService(IGreeter.class, params));

        Greeter greeter = new Greeter();
        context.addService(IGreeter.class, greeter);
        IGreeter service = context.getService(IGreeter.class);

        assertTrue(Proxy.isProxyClass(service.getClass()));
        // "hello " comes from the parameters given before registration, not from the default "hi
        // ".
        assertEquals("hello you", service.greet("you"));
        // init is only observed after the main looper runs, so it is not called during addService
        // or getService.
        ShadowLooper.idleMainLooper();
        assertTrue(greeter.started);

        context.removeService(IGreeter.class);
        assertFalse(context.checkService(IGreeter.class));
        // The proxy obtained earlier can still be called after removal and answers null rather
        // than throwing.
        assertNull(service.greet("you"));
    }
}
