/*
 * Download constants: an 8 KB buffer, with connect and read timeouts in milliseconds.
 */
package com.taobao.downloader.download.protocol;

public class Config {
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int READ_TIMEOUT = 20 * 1000;
}
