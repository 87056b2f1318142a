package com.alibaba.android.update;

import android.net.Uri;

public class UpdateManager {

    /** The last path segment of the url without its extension: ".../app-1.1.0.apk?x=1" gives "app-1.1.0". */
    public static String getFileNameByString(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return "update";
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name like ".apk" whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
