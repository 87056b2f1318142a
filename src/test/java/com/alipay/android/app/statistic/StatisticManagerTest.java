package com.alipay.android.app.statistic;

import static com.alipay.android.app.MspTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticManagerTest {
    private volatile boolean accept;
    private final AtomicInteger refused = new AtomicInteger();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void keepsTheNewestTenLogFilesAndUploadsThem() throws Exception {
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication(), MspConfig.create());
        StatisticManager.logFile = null;
        final File dir = new File(MspConfig.create().getLogsPath());
        for (int i = 10; i < 22; i++) {
            FileUtils.write("[(old" + i + ")]", new File(dir, "10000000000" + i + "_1000.txt").getPath());
        }
        // the http proxy setting takes plain urls to this server, as to the local server
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                if (accept) {
                    uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
                } else {
                    refused.incrementAndGet();
                }
                exchange.sendResponseHeaders(accept ? 200 : 503, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            StatisticManager.initialize(0, "out_trade_no=\"T9\"&partner=\"p1\"");
            StatisticManager.onEventStart("cashier-main", "submit");
            StatisticManager.putFieldError("ex", "E1", "boom");
            StatisticManager.submit();
            // the server refuses: the two oldest files go, the new record stays with the ten newest
            final List<String> expected = new ArrayList<String>();
            for (int i = 12; i < 22; i++) {
                expected.add("10000000000" + i + "_1000.txt");
            }
            String[] names = await(new Callable<String[]>() {
                @Override
                public String[] call() {
                    return refused.get() >= 11 ? dir.list() : null;
                }
            });
            Arrays.sort(names);
            assertEquals(expected, Arrays.asList(names).subList(0, 10));
            String record = FileUtils.read(new File(dir, names[10]));
            assertTrue(record, record.contains("T9,p1") && record.contains("cashier-main,click,submit") && record.contains("ex,E1,boom"));
            assertTrue(uploads.isEmpty());

            accept = true;
            StatisticManager.submit();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return dir.list().length == 0;
                }
            });
            assertEquals(uploads.toString(), 10, uploads.size());
            assertTrue(uploads.get(0), uploads.get(0).startsWith("POST /log/upload [") && uploads.get(0).contains("T9,p1"));
            assertFalse(uploads.get(0).contains("old"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
