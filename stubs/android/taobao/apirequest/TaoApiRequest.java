/* Stand-in for the old API client's request set-up (outside code): keeps the app context. */
package android.taobao.apirequest;

import android.content.Context;

public class TaoApiRequest {
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
