/*
 * Stand-in for the old API client's mtop connector (outside code). Sends the input object as an
 * mtop call to the local server (PROTOCOL.md): POST {mtop.gateway}/gw/{API_NAME}/{VERSION}/ with
 * the object's other fields as the "data" JSON; maps the answer to the output class. No gateway
 * set, or no answer, gives ANDROID_SYS_NETWORK_ERROR.
 */
package android.taobao.apirequest;

import android.taobao.common.TaoSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MTOPConnectorHelper {
    private final Class<?> outClass;
    private final String baseUrl;
    private Object input;

    public MTOPConnectorHelper(Class<?> outClass, String baseUrl) {
        this.outClass = outClass;
        this.baseUrl = baseUrl;
    }

    public void setInputObj(Object input) {
        this.input = input;
    }

    ApiResult connect() {
        ApiResult result = new ApiResult();
        String gateway = System.getProperty("mtop.gateway");
        try {
            if (gateway == null || gateway.isEmpty()) {
                throw new IllegalStateException("no gateway");
            }
            JSONObject data = new JSONObject();
            String api = null;
            String version = null;
            for (Class<?> c = input.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(input);
                    if ("API_NAME".equals(f.getName())) {
                        api = (String) value;
                    } else if ("VERSION".equals(f.getName())) {
                        version = (String) value;
                    } else if (value != null && !f.getName().startsWith("NEED_")) {
                        data.put(f.getName(), value);
                    }
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(gateway + "/gw/" + api + "/" + version + "/").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("x-t", String.valueOf(System.currentTimeMillis() / 1000));
            if (TaoSDK.getAppKey() != null) {
                conn.setRequestProperty("x-appkey", TaoSDK.getAppKey());
            }
            if (TaoSDK.getTtid() != null) {
                conn.setRequestProperty("x-ttid", TaoSDK.getTtid());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("data=" + URLEncoder.encode(JSON.toJSONString(data), "UTF-8")).getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String text = body.toString("UTF-8");
            JSONArray ret = JSON.parseObject(text).getJSONArray("ret");
            String first = ret == null || ret.isEmpty() ? "" : ret.getString(0);
            int split = first.indexOf("::");
            result.errCode = split < 0 ? first : first.substring(0, split);
            result.errDescription = split < 0 ? "" : first.substring(split + 2);
            result.data = JSON.parseObject(text, outClass);
        } catch (Exception e) {
            result.errCode = "ANDROID_SYS_NETWORK_ERROR";
            result.errDescription = e.getClass().getSimpleName();
        }
        return result;
    }
}
