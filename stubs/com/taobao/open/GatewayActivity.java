/*
 * Stand-in for the other app that SSO v2 asks (outside code: another app on the device). It takes
 * the GETWAY request (tbopen://m.taobao.com/sso?appKey=..&targetUrl=<package>..), applies at the
 * member gateway (com.taobao.mtop.SSOV2.applySsoToken, the local server) for an SSO token for the
 * account signed in to it, and answers the asking app at <targetUrl>.ResultActivity:
 * applySSOTokenResult 500 with ssoToken, or 501 when no account is signed in or the gateway refuses.
 */
package com.taobao.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class GatewayActivity extends Activity {
    /** The session of the account signed in to the other app; null: none. */
    public static volatile String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String target = getIntent().getData().getQueryParameter("targetUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token = applyToken();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent answer = new Intent().setClassName(target, target + ".ResultActivity");
                        answer.putExtra("applySSOTokenResult", token == null ? 501 : 500);
                        answer.putExtra("ssoToken", token);
                        startActivity(answer);
                        finish();
                    }
                });
            }
        }).start();
    }

    private static String applyToken() {
        if (sid == null) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mtop.gateway")
                    + "/gw/com.taobao.mtop.SSOV2.applySsoToken/1.0/").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("x-sid", sid);
            OutputStream out = c.getOutputStream();
            out.write("data=%7B%7D".getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            JsonObject body = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            in.close();
            JsonObject data = body.getAsJsonObject("data");
            return body.getAsJsonArray("ret").get(0).getAsString().startsWith("SUCCESS") && data.has("returnValue")
                    ? data.get("returnValue").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
