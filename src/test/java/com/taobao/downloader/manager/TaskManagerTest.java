/*
 * Runs TaskManager downloads against an in-process HttpServer. The server serves a fixed
 * 100000-byte body at /apk/app.apk, honours a "bytes=N-" Range header and logs every request's
 * Range value. Each test adds one SingleTask through add, and a Recorder listener pushes result
 * codes and network-limit prompts into queues. The test waits on those queues, so assertions run
 * on the test thread while the download runs elsewhere. setUp fakes an active mobile network and
 * clears NetworkManager's static instance before building the TaskManager.
 */
package com.taobao.downloader.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.manager.task.TaskParam;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerTest {
    /**
     * Static, but refilled in every setUp from the same seed, so each test serves identical bytes.
     */
    private static final byte[] BODY = new byte[100000];
    /**
     * Written from server handler threads and read by the test thread, hence a thread-safe list. A
     * request without a Range header is logged as "null".
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Application app;
    private String url;
    private File dir;
    private TaskManager taskManager;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(BODY);
        // Port 0 lets the system pick a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/app.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // "bytes=40000-" becomes 40000; no header means the whole body from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
            // A partial answer is 206 with the remaining length, e.g. 60000 bytes from offset
            // 40000. A full answer is 200 with 100000 bytes.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, BODY.length - from);
            ex.getResponseBody().write(BODY, from, BODY.length - from);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/app.apk";
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "dl");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Reset by reflection so no instance from an earlier test is reused.
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        taskManager = new TaskManager(app);
        taskManager.addObserver(new DownloadManager());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsAndThenAnswersFromTheFile() throws Exception {
        Recorder rec = add(md5(BODY), new Param());
        // 10 is the code after a fresh download, and the stored file must equal the served body.
        assertEquals("10", rec.next());
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "app.apk").toPath()));
        assertEquals(BODY.length, rec.progress);

        Recorder again = add(md5(BODY), new Param());
        assertEquals("11", again.next());
        // The second task ends with 11 while the server still saw only one request, so it was
        // answered from the existing file.
        assertEquals(1, ranges.size());
    }

    @Test
    public void resumesAPartialFileWithRange() throws Exception {
        dir.mkdirs();
        // A partial file named by the MD5 of the URL holds the first 40000 bytes, so the manager
        // asks only for the rest.
        try (FileOutputStream out = new FileOutputStream(new File(dir, Utils.getTextMd5(url)))) {
            out.write(BODY, 0, 40000);
        }
        Recorder rec = add(md5(BODY), new Param());
        assertEquals("10", rec.next());
        assertEquals(Collections.singletonList("bytes=40000-"), ranges);
        assertArrayEquals(BODY, Files.readAllBytes(new File(dir, "app.apk").toPath()));
    }

    @Test
    public void wrongMd5FailsAfterRetriesAndKeepsNoFile() throws Exception {
        // The MD5 of a single zero byte never matches the body, so every attempt fails
        // verification.
        Recorder rec = add(md5(new byte[1]), new Param());
        assertEquals("-15", rec.next());
        // Three requests show the number of attempts made before giving up with -15.
        assertEquals(3, ranges.size());
        assertFalse(new File(dir, "app.apk").exists());
    }

    @Test
    public void waitsForWifiAsksAndStartsOnNetworkChange() throws Exception {
        Param param = new Param();
        // Only Wi-Fi types are allowed and askIfNetLimit is set. On the mobile network the
        // listener's onNetworkLimit therefore receives type 2 and nothing is downloaded.
        param.network = Param.NET_WIFI | Param.NET_METERED_WIFI;
        param.askIfNetLimit = true;
        Recorder rec = add(md5(BODY), param);
        assertEquals(Integer.valueOf(2), rec.limits.poll(10, TimeUnit.SECONDS));
        assertTrue(ranges.isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast plus idling the main looper delivers the change, after which
        // the waiting task runs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", rec.next());
    }

    @Test
    public void canceledWaitingTaskIsReportedCanceled() throws Exception {
        Param param = new Param();
        param.network = Param.NET_WIFI;
        Recorder rec = add(md5(BODY), param);
        // Cancelled while still waiting for Wi-Fi, so it ends with -16 without any request.
        taskManager.modifyTask(rec.taskParam.taskId, TaskParam.STATUS_CANCEL);
        assertEquals("-16", rec.next());
        assertTrue(ranges.isEmpty());
    }

    /**
     * Builds a one-item task that stores into dir. The Recorder is both the listener behind
     * TaskParam and the handle the test waits on.
     */
    private Recorder add(String md5, Param param) {
        SingleTask task = new SingleTask();
        task.item = new Item();
        task.item.url = url;
        task.item.md5 = md5;
        task.storeDir = dir.getAbsolutePath();
        task.param = param;
        Recorder rec = new Recorder();
        rec.taskParam = new TaskParam(param, rec);
        taskManager.addTask(Collections.singletonList(task), rec.taskParam);
        return rec;
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Lower-case hex MD5 of the data, two digits per byte.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static class Recorder implements DownloadListener {
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> limits = new LinkedBlockingQueue<>();
        /**
         * Volatile so a value set from another thread is seen by the test.
         */
        volatile long progress;
        TaskParam taskParam;

        String next() throws InterruptedException {
            // Waits up to 20 s and returns null on timeout, so a task that never reports fails the
            // assertion instead of hanging.
            return results.poll(20, TimeUnit.SECONDS);
        }

        @Override
        public void onResult(SingleTask task) {
            results.add(String.valueOf(task.errorCode));
        }

        @Override
        public void onDownloadStateChange(String url, boolean isDownloading) {
        }

        @Override
        public void onProgress(long bytes) {
            progress = bytes;
        }

        @Override
        public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) {
            // Only records the type and never calls the callback.
            limits.add(netType);
        }
    }
}
