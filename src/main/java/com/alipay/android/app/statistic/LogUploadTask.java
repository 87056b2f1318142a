/*
 * Sends one log text to the address from SDKConfig as a fixed-length UTF-8 POST body and reports
 * whether the server accepted it. Any failure, from the URL to the response, is recorded and
 * answered with false.
 */
package com.alipay.android.app.statistic;

import com.alipay.android.app.util.LogUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one log text to the log server.
 */
public class LogUploadTask {
    /**
     * True once the server took the log (HTTP 2xx).
     */
    public boolean request(String log) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SDKConfig.getLogAPI()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            byte[] body = log.getBytes("UTF-8");
            // Declaring the body length up front makes the body stream out with a Content-Length
            // header instead of being buffered whole.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            LogUtils.record(8, "phonecashiermsp#log", "LogUploadTask.request", String.valueOf(e));
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path, including failures after the connection was opened.
                conn.disconnect();
            }
        }
    }
}
