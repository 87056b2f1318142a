/*
 * Stand-in for the ACCS channel SDK (outside code, not served). bindApp keeps the app receiver;
 * sendRequest carries a request's bytes to the local server (POST {mtop.gateway}/accs/{serviceId})
 * on a channel thread and hands the answer (the HTTP status as the error code,
 * 200 when it went well; -1 and no bytes when the connection failed) to the onResponse of the
 * service class the receiver names for the service id. Not bound, no service class or no gateway
 * (no network): the request is not sent and sendRequest answers null.
 */
package com.taobao.accs;

import android.content.Context;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalClientInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ACCSManager {

    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }

    /** One local server stands for every environment, so the mode changes nothing. */
    public static void setMode(Context context, int mode) {
    }

    public static void bindApp(Context context, String appKey, String ttid, IAppReceiver receiver) {
        GlobalClientInfo.getInstance(context).setAppReceiver(receiver);
        receiver.onBindApp(200);
    }

    public static void bindUser(Context context, String userId) {
        IAppReceiver receiver = GlobalClientInfo.getInstance(context).getAppReceiver();
        if (receiver != null) {
            receiver.onBindUser(userId, 200);
        }
    }

    /** The request's dataId once it is on its way, null when it could not be sent. */
    public static String sendRequest(Context context, final AccsRequest request) {
        IAppReceiver receiver = GlobalClientInfo.getInstance(context).getAppReceiver();
        String service = receiver == null ? null : receiver.getService(request.serviceId);
        final String gateway = System.getProperty("mtop.gateway");
        if (service == null || gateway == null || gateway.isEmpty()) {
            return null;
        }
        final TaoBaseService target;
        try {
            target = TaoBaseService.of(context, service);
        } catch (Exception e) {
            return null;
        }
        Thread channel = new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                byte[] answer;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(gateway + "/accs/" + request.serviceId).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    OutputStream out = conn.getOutputStream();
                    out.write(request.data);
                    out.close();
                    target.onSendData(request.serviceId, request.dataId, 200, new TaoBaseService.ExtraInfo());
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    answer = in == null ? null : read(in);
                    conn.disconnect();
                } catch (IOException e) {
                    code = -1;
                    answer = null;
                }
                target.onResponse(request.serviceId, request.dataId, code, answer, new TaoBaseService.ExtraInfo());
            }
        }, "accs");
        channel.setDaemon(true);
        channel.start();
        return request.dataId;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
