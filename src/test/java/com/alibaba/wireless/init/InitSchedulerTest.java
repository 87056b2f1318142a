/*
 * Builds two flows the way the app's init code does and checks the order in which InitScheduler
 * runs their jobs and reports them to the listener. Jobs log their ids into a shared list. The
 * listener logs start and finish and starts test_core from inside test_home's finish, so both
 * flows land in one log.
 */
package com.alibaba.wireless.init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InitSchedulerTest {

    /**
     * The list is synchronized for writers on other threads; the bg job is also awaited on its own
     * through the latch.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch background = new CountDownLatch(1);

    private InitJob job(final String id) {
        return new InitJob("test " + id) {
            @Override
            public void execute(String action) {
                log.add(id);
                if (id.equals("bg")) {
                    background.countDown();
                }
            }
        };
    }

    /** Flows built the way AppInitFlow builds them, chained by the listener the way it chains them. */
    @Test
    public void runsFlowsLevelByLevelAndTellsTheListener() throws Exception {
        InitFlow home = new InitFlow("test home");
        home.addInitJob(1, job("a1"));
        InitFlow light = new InitFlow("test light");
        light.addInitJob(1, job("b1"));
        light.addInitJob(2, job("b2"));
        // A whole flow can serve as a job: light runs within home's level 1.
        home.addInitJob(1, light);
        home.addInitJob(2, job("bg"), false, true);
        home.addInitJob(2, job("c2"));
        home.addInitJob(3, job("d3"));
        InitFlow core = new InitFlow("test core");
        core.addInitJob(1, job("e1"));
        Map<String, InitFlow> flows = new HashMap<String, InitFlow>();
        flows.put("test_home", home);
        flows.put("test_core", core);

        InitScheduler scheduler = InitScheduler.getInstance();
        scheduler.registerInitFlow(flows);
        scheduler.setInitEventListener(new InitEventListener() {
            @Override
            public void onInitStart(String name) {
                log.add("start " + name);
            }

            @Override
            public void onInitFinish(String name) {
                log.add("finish " + name);
                if (name.equals("test_home")) {
                    InitScheduler.getInstance().execute("test_core");
                }
            }
        });
        scheduler.execute("test_home");
        // The second execute adds nothing to the log: the assertions below leave room for only one
        // run of each flow.
        scheduler.execute("test_home");

        assertTrue(background.await(5, TimeUnit.SECONDS));
        // bg's place in the log is not fixed, so it is dropped before positions are checked.
        log.remove("bg");
        List<String> order = new ArrayList<String>(log);
        assertEquals("start test_home", order.get(0));
        // The level 1 jobs a1, b1 and b2 may come in any order at positions 1 to 3. b1 stays
        // before b2 because they sit at light's levels 1 and 2.
        assertTrue(order.subList(1, 4).containsAll(Arrays.asList("a1", "b1", "b2")));
        assertTrue(order.indexOf("b1") < order.indexOf("b2"));
        assertEquals(Arrays.asList("c2", "d3", "finish test_home", "start test_core", "e1", "finish test_core"),
                order.subList(4, order.size()));
        // The listener and the status lookups use the map keys, such as test_home, not the flow
        // names; an unknown key reports NONE.
        assertEquals(InitStatus.INITED, scheduler.getStatus("test_home"));
        assertEquals(InitStatus.NONE, scheduler.getStatus("unknown"));
    }
}
