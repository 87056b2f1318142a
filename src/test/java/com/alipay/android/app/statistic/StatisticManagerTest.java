/*
 * Drives StatisticManager against a LocalServer. One event and one field error are recorded and
 * submitted. awaitUpload then polls the server's log endpoint until the stored body has the
 * expected start and the logs directory is empty. A second submit runs with twelve log files
 * written straight into that directory, checking which of them reach the server first.
 */
package com.alipay.android.app.statistic;

import static com.alipay.android.app.MspTestSupport.await;
import static org.junit.Assert.assertTrue;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticManagerTest {
    @Test
    public void uploadsTheRecordAndTheNewestTenLogFilesToTheLocalServer() throws Exception {
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication(), MspConfig.create());
        // Clears the static log file so this run starts without one left by earlier use of the
        // class.
        StatisticManager.logFile = null;
        File dir = new File(MspConfig.create().getLogsPath());
        LocalServer server = new LocalServer().start();
        try {
            // The order string supplies the trade number T9 and the partner p1, which the record
            // must show as "T9,p1".
            StatisticManager.initialize(0, "out_trade_no=\"T9\"&partner=\"p1\"");
            StatisticManager.onEventStart("cashier-main", "submit");
            StatisticManager.putFieldError("ex", "E1", "boom");
            StatisticManager.submit();
            String record = awaitUpload(dir, "[(");
            assertTrue(record, record.contains("T9,p1") && record.contains("cashier-main,click,submit") && record.contains("ex,E1,boom"));

            // twelve older logs wait on disk: the two oldest are dropped, the others go up oldest last
            for (int i = 10; i < 22; i++) {
                // Indexes 10 to 21 give names of equal length, so they sort in index order. The
                // expected body starts with old12, the entry right after the two dropped ones
                // (old10 and old11).
                FileUtils.write("[(old" + i + ")]", new File(dir, "10000000000" + i + "_1000.txt").getPath());
            }
            StatisticManager.submit();
            awaitUpload(dir, "[(old12),(");
        } finally {
            // Stopping in finally frees the server even when an assertion or the wait fails.
            server.stop();
        }
    }

    /** The last log the server stored, once it starts so and no log waits on disk. */
    private static String awaitUpload(final File dir, final String start) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(SDKConfig.getLogAPI()).openConnection();
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                // Null for a non-200 answer or a body that does not match yet. The empty-directory
                // check makes a body count only once the uploaded files are gone from disk.
                return body.startsWith(start) && dir.list().length == 0 ? body : null;
            }
        });
    }
}
