/* Stand-in for the old API client's SDK set-up (outside code): keeps the app's identity. */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

public class TaoSDK {
    private static String appKey;
    private static String ttid;

    public static void init(Context context, String key, String appSecret, String baseUrl, String theTtid,
                            IEcodeProvider ecodeProvider) {
        appKey = key;
        ttid = theTtid;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getTtid() {
        return ttid;
    }
}
