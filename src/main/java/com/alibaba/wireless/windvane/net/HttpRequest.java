package com.alibaba.wireless.windvane.net;

import com.alibaba.wireless.windvane.forwing.io.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One plain HTTP request, made in the constructor on the calling thread; the function hears the
 * body of a 2xx answer, else the status (-1 when no answer came) and the reason.
 */
public class HttpRequest {

    public enum Method {
        GET, POST
    }

    public interface Function {
        void onSuccess(byte[] data, String msg);

        void onError(int code, String msg);
    }

    /**
     * This blocks until the answer is read, so it cannot run on the main thread. function is
     * called on this same thread.
     */
    public HttpRequest(String url, byte[] body, Method method, Function function) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestMethod(method.name());
            if (body != null) {
                // Output has to be enabled before getOutputStream is called.
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = c.getResponseCode();
            // Any status from 200 to 299 counts as success. A body that fails to read reports -1
            // despite the 2xx status.
            if (code / 100 == 2) {
                function.onSuccess(IOUtils.toByteArray(c.getInputStream()), c.getResponseMessage());
            } else {
                function.onError(code, c.getResponseMessage());
            }
        } catch (IOException e) {
            function.onError(-1, e.toString());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
