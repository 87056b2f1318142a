package com.taobao.downloader.download.protocol;

import java.net.URL;

/**
 * One HTTP exchange of a download: open, add headers, connect, then read the body.
 */
public interface DLConnection {
    /**
     * Calls go in order: openConnection, addRequestProperty, connect, then status and body.
     */
    void openConnection(URL url, DLConfig config) throws Exception;

    void addRequestProperty(String key, String value);

    void connect() throws Exception;

    int getStatusCode() throws Exception;

    /** Length of the body to come, -1 when unknown. */
    long getDownloadLength();

    DLInputStream getInputStream() throws Exception;

    String getErrorMsg();

    /**
     * Ends the exchange; nothing may be read after it.
     */
    void disConnect();
}
