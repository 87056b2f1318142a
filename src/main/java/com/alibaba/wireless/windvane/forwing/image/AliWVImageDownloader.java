package com.alibaba.wireless.windvane.forwing.image;

import com.alibaba.wireless.windvane.forwing.io.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the images that pages show.
 */
public class AliWVImageDownloader {

    /** The image's bytes; null unless the server answers 200. */
    public static byte[] downloadImg(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        try {
            // Only 200 yields bytes, so even 204 or 206 give null. Failures to connect or read are
            // thrown to the caller.
            return c.getResponseCode() == HttpURLConnection.HTTP_OK ? IOUtils.toByteArray(c.getInputStream()) : null;
        } finally {
            c.disconnect();
        }
    }
}
