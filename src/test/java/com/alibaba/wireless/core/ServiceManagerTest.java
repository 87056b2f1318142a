/*
 * Checks that ServiceManager hands out one instance per registered interface, built from the class
 * name in ServiceConfig, initialised once and lazily initialised once. It also checks that a
 * registration whose class cannot be loaded yields null without stopping the others.
 * CounterService counts its init calls in static fields, since the test never creates it directly.
 */
package com.alibaba.wireless.core;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceManagerTest {

    public interface Counter {
        int value();
    }

    public interface Missing {
    }

    public static class CounterService extends LazyInitService implements Counter {
        static int inits;
        static int lazyInits;
        String ttid;
        String env;

        @Override
        public void init(Context context, ServiceConfig config) {
            // The test expects the values given to setTTID and setEnvMode to be readable under the
            // keys "ttid" and "env_mode".
            inits++;
            ttid = config.get("ttid");
            env = config.get("env_mode");
        }

        @Override
        public void doLazyInit() {
            lazyInits++;
        }

        @Override
        public int value() {
            return 42;
        }

        @Override
        public void resume() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void destory() {
        }
    }

    @Test
    public void handsOutTheRegisteredServiceInitialisedOnce() {
        ServiceConfig config = new ServiceConfig();
        config.setTTID("600000@shop_android_1.0");
        config.setEnvMode(EnvEnum.TEST);
        config.registerService(Counter.class, CounterService.class.getName());
        config.registerService(Missing.class, "com.example.NoSuchService");
        ServiceManager.init(RuntimeEnvironment.getApplication(), config);

        Counter first = ServiceManager.get(Counter.class);
        Counter second = ServiceManager.get(Counter.class);

        assertSame(first, second);
        assertEquals(42, first.value());
        // Two get calls still leave both counts at 1: init and doLazyInit each ran once for the
        // shared instance.
        assertEquals(1, CounterService.inits);
        assertEquals(1, CounterService.lazyInits);
        assertEquals("600000@shop_android_1.0", ((CounterService) first).ttid);
        assertEquals(EnvEnum.TEST.getEnvMode(), ((CounterService) first).env);
        // a class that does not load is skipped; the others still work
        assertNull(ServiceManager.get(Missing.class));
    }
}
