/*
 * Stand-in for the mtop client SDK's MtopBuilder (outside code, not served). Sends the request as
 * PROTOCOL.md says: POST {mtop.gateway}/gw/{api}/{version}/ with the form field "data" and the
 * x-sid, x-uid, x-ttid, x-t headers, and reads the JSON envelope. With no gateway set, or when
 * the connection fails, the response is the network error ANDROID_SYS_NETWORK_ERROR.
 */
package mtopsdk.mtop.intf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mtop-async");
            t.setDaemon(true);
            return t;
        }
    });

    private final Mtop mtop;
    private final MtopRequest request;
    private final String ttid;
    /** The session as it was when the request was built. */
    private final String sid;
    private String userId;
    private int connectTimeout = 10000;
    private MethodEnum method = MethodEnum.POST;
    private MtopListener listener;

    MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
        this.sid = mtop.getSid();
        this.userId = mtop.getUserId();
    }

    /**
     * Recorded only: the gateway has no business lines.
     */
    public MtopBuilder setBizId(int bizId) {
        // This stub keeps nothing of bizId: it is neither stored nor sent, while the SDK carries
        // it with the request.
        return this;
    }

    public MtopBuilder setReqUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    /**
     * Recorded only: the gateway protocol always posts.
     */
    public MtopBuilder reqMethod(MethodEnum method) {
        // The method is only stored; the request below is always a POST, whereas the SDK sends a
        // GET when asked.
        this.method = method;
        return this;
    }

    /**
     * Asks for the device security token header; this client has no token to add.
     */
    public MtopBuilder useWua() {
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public void asyncRequest() {
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = syncRequest();
                // Only an MtopFinishListener is called back, and this stub always passes null as
                // its context object.
                if (listener instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), null);
                }
            }
        });
    }

    public MtopResponse syncRequest() {
        String api = request.getApiName();
        String v = request.getVersion();
        String gateway = System.getProperty("mtop.gateway");
        if (gateway == null || gateway.isEmpty()) {
            return networkError(api, v, "no gateway");
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(gateway + "/gw/" + api + "/" + v + "/").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(connectTimeout);
            // The read timeout is fixed at 15 seconds and no builder method changes it in this
            // stub.
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            putHeader(conn, "x-sid", sid);
            putHeader(conn, "x-uid", userId);
            putHeader(conn, "x-ttid", ttid);
            putHeader(conn, "x-t", String.valueOf(System.currentTimeMillis() / 1000));
            byte[] form = ("data=" + URLEncoder.encode(request.getData(), "UTF-8")).getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            MtopResponse response = parse(api, v, body);
            response.setResponseCode(status);
            response.setBytedata(body);
            Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    fields.put(e.getKey(), new ArrayList<String>(e.getValue()));
                }
            }
            response.setHeaderFields(fields);
            return response;
        } catch (IOException e) {
            return networkError(api, v, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void putHeader(HttpURLConnection conn, String name, String value) {
        if (value != null && !value.isEmpty()) {
            conn.setRequestProperty(name, value);
        }
    }

    private static MtopResponse networkError(String api, String v, String msg) {
        MtopResponse response = new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, msg);
        response.setResponseCode(-1);
        return response;
    }

    /**
     * Takes the code and message from the envelope's first "ret" entry ("CODE::message").
     */
    private static MtopResponse parse(String api, String v, byte[] body) {
        String code = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
        String msg = null;
        try {
            JSONObject envelope = JSON.parseObject(new String(body, "UTF-8"));
            JSONArray ret = envelope == null ? null : envelope.getJSONArray("ret");
            if (ret != null && !ret.isEmpty()) {
                String first = ret.getString(0);
                int sep = first.indexOf("::");
                code = sep < 0 ? first : first.substring(0, sep);
                msg = sep < 0 ? null : first.substring(sep + 2);
            }
        } catch (RuntimeException | IOException e) {
            msg = e.toString();
        }
        return new MtopResponse(api, v, code, msg);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
