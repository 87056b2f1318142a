package com.alibaba.wireless.windvane.packapp;

import android.content.Context;
import android.net.Uri;

import com.alibaba.wireless.util.AppUtil;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Package apps: pages installed on the device, under files/packageapp/{host}/{path}, answered
 * from there instead of the network.
 */
public class AliWvPaMgr {
    private static final AliWvPaMgr INSTANCE = new AliWvPaMgr();

    public static AliWvPaMgr getInstance() {
        return INSTANCE;
    }

    /** The installed file for the URL, or null when none is installed. */
    public static WebResourceResponse getResourceByPackApp(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getPath() == null || url.contains("..")
                || uri.getHost().contains("..") || uri.getPath().contains("..")) {
            return null;
        }
        Context context = AppUtil.getApplication();
        // For example, host h with path /a/b.js maps to files/packageapp/h/a/b.js.
        File file = new File(new File(context.getFilesDir(), "packageapp"), uri.getHost() + uri.getPath());
        if (!file.isFile()) {
            return null;
        }
        try {
            // The content type is guessed from the file name only. The response takes the open
            // stream.
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(file.getName()), "UTF-8",
                    new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
