/*
 * Follows HTTP redirects by hand, one GET per hop with automatic following turned off, and returns
 * the last URL reached. A 200 response ends the walk and its body becomes the result; any other
 * non-3xx code, a redirect with no Location, or an exception ends it with the current URL.
 */
package com.alibaba.wireless.util;

import com.alibaba.wireless.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RedirectUrlUtil {

    /**
     * 获取最后一个跳转地址
     */
    public static String getFinalRedirectedUrl(String url) {
        HttpURLConnection conn = null;
        String finalUrl = url;
        // appearCount is raised before the loop test appearCount <= 20, so at most 21 requests are
        // made; setting depth to -1 is what stops the loop early.
        int appearCount = 0;
        int depth = 0;
        try {
            do {
                conn = (HttpURLConnection) new URL(finalUrl).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("GET");
                conn.connect();

                appearCount++;
                if (conn.getResponseCode() >= 300 && conn.getResponseCode() < 400) {
                    String location = conn.getHeaderField("Location");
                    if (location == null) {
                        // 301,302 but no location, not to follow
                        depth = -1;
                        break;
                    }

                    // Location is resolved against the current URL, so a relative path keeps the
                    // current scheme and host.
                    finalUrl = new URL(new URL(finalUrl), location).toString();
                    Log.w("Redirect", "redirected url: " + finalUrl);

                } else if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // the response body is taken as the final url
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf,0,len);
                    }
                    // The body bytes are decoded as GB2312 regardless of any charset the response
                    // declares.
                    finalUrl = new String(baos.toByteArray(),"gb2312");
                    depth = -1;
                    break;

                } else {
                    depth = -1;
                }

            }while (depth == 0 && appearCount <= 20);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return finalUrl;
    }
}
