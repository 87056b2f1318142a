/*
 * Stand-in for WindVane's ZipAppUtils (outside code, not served): keeps the package-app group id
 * in the app's preferences.
 */
package android.taobao.windvane.packageapp.zipapp.utils;

import android.content.Context;

public class ZipAppUtils {

    public static void setPackageAppgroupID(Context context, String groupId) {
        context.getSharedPreferences("wv_zipapp", Context.MODE_PRIVATE).edit().putString("groupId", groupId).apply();
    }
}
