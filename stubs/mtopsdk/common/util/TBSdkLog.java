/*
 * Stand-in for the mtop client SDK's TBSdkLog (outside code, not served): writes to the Android
 * log.
 */
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public static void i(String tag, String seqNo, String msg) {
        Log.i(tag, "[" + seqNo + "] " + msg);
    }

    public static void e(String tag, String seqNo, String msg) {
        Log.e(tag, "[" + seqNo + "] " + msg);
    }
}
