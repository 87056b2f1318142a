/*
 * Wraps one HttpURLConnection per instance. openConnection must run first, since every other
 * method uses the connection it creates. After it, callers add headers, connect, read status,
 * length and body, then disconnect.
 */
package com.taobao.downloader.download.huc;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DLConnection over HttpURLConnection.
 */
public class HUCConnection implements DLConnection {

    private HttpURLConnection connection;

    @Override
    public void openConnection(URL url, DLConfig config) throws Exception {
        connection = (HttpURLConnection) url.openConnection();
        // The DLConfig gives 15 s to connect and 20 s per read, both from Config.
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        // HttpURLConnection follows only redirects that keep the protocol, so a switch between
        // http and https is not followed.
        connection.setInstanceFollowRedirects(true);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        connection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws Exception {
        connection.connect();
    }

    @Override
    public int getStatusCode() throws Exception {
        return connection.getResponseCode();
    }

    @Override
    public long getDownloadLength() {
        // getContentLength gives an int, which is -1 when the header is missing and also for
        // bodies over Integer.MAX_VALUE bytes.
        return connection.getContentLength();
    }

    @Override
    public DLInputStream getInputStream() throws Exception {
        return new HUCInputStream(connection.getInputStream());
    }

    @Override
    public String getErrorMsg() {
        // getResponseCode can throw, for example without a network, and then the exception's
        // simple class name, such as UnknownHostException, is returned instead.
        try {
            return connection.getResponseCode() + " " + connection.getResponseMessage();
        } catch (Exception e) {
            return e.getClass().getSimpleName();
        }
    }

    @Override
    public void disConnect() {
        connection.disconnect();
    }
}
