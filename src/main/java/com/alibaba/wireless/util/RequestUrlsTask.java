/*
 * An AsyncTask that GETs the URL given as its first parameter on a background thread, parses the
 * UTF-8 body as a JSON array of strings and returns them; onPostExecute then runs on the main
 * thread and picks the listener callback. Null is the only failure signal between the two halves:
 * a non-200 status, any I/O or parse error, or an empty array all become null and so onFailed.
 */
package com.alibaba.wireless.util;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Asks the snapshot service for the screenshot URLs of an upload (its answer is a JSON array of
 * URLs) and hands them to the listener on the main thread; any failure gives onFailed.
 */
public class RequestUrlsTask extends AsyncTask<String, Void, String[]> {
    private final GetScreenShotListener listener;

    public RequestUrlsTask(GetScreenShotListener listener) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Connect and read each time out after 15 s, so a stalled server fails the task
            // instead of holding the worker thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole body is buffered before parsing; the loop ends when read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            List<String> urls = JSON.parseArray(out.toString("UTF-8"), String.class);
            // An empty list counts as failure, so onSuccess only ever receives at least one URL.
            return urls == null || urls.isEmpty() ? null : urls.toArray(new String[urls.size()]);
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Being in finally, disconnect runs on every path, including the early non-200
                // return and exceptions.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String[] urls) {
        if (urls != null) {
            listener.onSuccess(urls);
        } else {
            listener.onFailed();
        }
    }
}
