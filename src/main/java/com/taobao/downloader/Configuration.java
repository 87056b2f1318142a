package com.taobao.downloader;

import android.content.Context;

/**
 * Process-wide settings of the downloader.
 */
public class Configuration {
    /** Application context; when set, temp files go to one tmp directory under its storage. */
    public static Context sContext;
    /** Current network type as NetworkManager sees it: 0 none, 1 metered WiFi, 2 mobile, 4 WiFi. */
    public static int networkType;
}
