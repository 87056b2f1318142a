/* Stand-in for the old API client's request manager (outside code): runs requests at once. */
package android.taobao.apirequest;

import android.content.Context;

public class ApiRequestMgr {
    private static final ApiRequestMgr INSTANCE = new ApiRequestMgr();

    public static ApiRequestMgr getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        TaoApiRequest.init(context);
    }

    /** Sends the request on the calling thread; returns its ApiResult. */
    public Object syncConnect(MTOPConnectorHelper helper, Object property) {
        return helper.connect();
    }
}
