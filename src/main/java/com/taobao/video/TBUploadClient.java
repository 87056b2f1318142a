package com.taobao.video;

import com.alibaba.wireless.util.security.MD5;
import com.duanqu.qupai.model.QupaiConfig;
import com.taobao.video.util.ErrorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Client of the video upload service (one per process): a file goes in one POST to
 * {upload host}/upload/{uploadId} on a thread of its own, while the caller polls the progress
 * (per mille, 1000 = stored) and the error code (0 = none, ErrorUtil's numbers). The id of the
 * last task of each file is kept under the config path, so a resumed task keeps its id.
 */
public class TBUploadClient {
    private static TBUploadClient instance;

    private String host = "upload.video.example";
    private String configPath;
    /**
     * Volatile because the upload thread writes progress and the error code while the caller polls
     * them.
     */
    private volatile int progress = -1;
    private volatile int errorCode;
    private volatile HttpURLConnection connection;

    /**
     * Synchronized so that two threads never create two clients.
     */
    public static synchronized TBUploadClient getInstance() {
        if (instance == null) {
            instance = new TBUploadClient();
        }
        return instance;
    }

    /** QupaiConfig.ENV_KEY_DAILY selects the daily upload host, anything else the online one. */
    public void upSetUploadEnv(int env) {
        host = env == QupaiConfig.ENV_KEY_DAILY ? "upload.video.daily.example" : "upload.video.example";
    }

    public void upInitialize(int appKey) {
        progress = -1;
        errorCode = 0;
    }

    public void upSetConfigPath(String path) {
        configPath = path;
    }

    /** Starts uploading the file under a new id; the id. */
    public String upStartFileUpload(String path) {
        // The id is a dash-free UUID: 32 hex characters.
        return upload(path, UUID.randomUUID().toString().replace("-", ""));
    }

    /** Uploads the file again under the id of its last task (a new one if it has none); the id. */
    public String upResumeLastTask(String path, long size) {
        String id = null;
        try {
            // A missing file throws, and an empty one reads -1. In both cases the id is left null
            // or empty, so a new id is made.
            InputStream in = new FileInputStream(taskFile(path));
            byte[] b = new byte[64];
            id = new String(b, 0, Math.max(0, in.read(b)), "UTF-8").trim();
            in.close();
        } catch (Exception e) {
            // no last task
        }
        return upload(path, id == null || id.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : id);
    }

    public int upGetErrorCode() {
        return errorCode;
    }

    /** Per mille sent, 1000 once the service has stored the file, -1 before any task. */
    public int upGetProgress() {
        return progress;
    }

    /** Ends the task's connection; an unfinished upload stops. */
    public void upStop() {
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public void upRelease() {
        upStop();
        connection = null;
        progress = -1;
    }

    private File taskFile(String path) {
        // The file name comes from the path's MD5, so the same path always maps to the same task
        // file.
        return new File(configPath == null ? "" : configPath, ".tbupload_" + MD5.getMD5(path.getBytes()));
    }

    /** Connects at once (a failure sets the error code before this returns), then sends in the background. */
    private String upload(String path, String id) {
        final File file = new File(path);
        // Reset first, so an earlier task's error or progress is not reported for this one.
        progress = 0;
        errorCode = 0;
        if (!file.isFile()) {
            errorCode = ErrorUtil.OTHER;
            return id;
        }
        try {
            // Written before connecting, so a task that fails to connect can still be resumed
            // under its id.
            OutputStream out = new FileOutputStream(taskFile(path));
            out.write(id.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // resuming then starts anew
        }
        final HttpURLConnection c;
        try {
            c = (HttpURLConnection) new URL("http://" + host + "/upload/" + id).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The body is streamed rather than held in memory; exactly file.length() bytes must be
            // written.
            c.setFixedLengthStreamingMode(file.length());
            c.setRequestProperty("Content-Type", "video/mp4");
            // Connecting here makes a network failure show as NETWORK before the method returns.
            c.connect();
        } catch (Exception e) {
            errorCode = ErrorUtil.NETWORK;
            return id;
        }
        // Kept so that upStop can disconnect from another thread; a write then fails and reports
        // NETWORK.
        connection = c;
        new Thread("TBUploadClient") {
            @Override
            public void run() {
                try {
                    InputStream in = new FileInputStream(file);
                    OutputStream out = c.getOutputStream();
                    byte[] buf = new byte[8192];
                    long sent = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        // Capped at 999 until the service answers. For example, 2,500,000 of
                        // 5,000,000 bytes sent gives 499. max(1, ...) avoids dividing by zero for
                        // an empty file.
                        progress = (int) (sent * 999 / Math.max(1, file.length()));
                    }
                    in.close();
                    out.close();
                    if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Only HTTP 200 gives 1000; any other status sets OTHER.
                        progress = 1000;
                    } else {
                        errorCode = ErrorUtil.OTHER;
                    }
                } catch (Exception e) {
                    errorCode = ErrorUtil.NETWORK;
                } finally {
                    c.disconnect();
                }
            }
        }.start();
        // The id is returned even when the upload failed.
        return id;
    }
}
