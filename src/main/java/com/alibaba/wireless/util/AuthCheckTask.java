/*
 * Runs an auth check request from an AsyncTask and reports the boolean outcome through
 * AuthCheckCallback. doInBackground only starts an asynchronous NetService call with the first
 * parameter map and returns at once. So onPostExecute receives null, and the answer arrives later
 * through the listener.
 */
package com.alibaba.wireless.util;

import android.os.AsyncTask;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mtop.authcheck.AuthCheckRequest;
import com.alibaba.wireless.mtop.authcheck.AuthCheckResponse;
import com.alibaba.wireless.mtop.authcheck.AuthCheckResponseData;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;

import java.util.Map;

public class AuthCheckTask extends AsyncTask<Map<String, Object>, String, String> {

    private static final String TAG = "AuthCheckTask";
    private AuthCheckCallback authCheckCallback;

    public AuthCheckTask(AuthCheckCallback cb) {
        authCheckCallback = cb;
    }

    @Override
    protected String doInBackground(Map<String, Object>... params) {
        // Only params[0] is used; any further maps passed to execute are ignored.
        setRequest(params[0], new V5RequestListener2<AuthCheckResponseData>() {

            @Override
            public void onUINoNet() {
            }

            @Override
            public void onUINoData() {
            }

            @Override
            public void onUIProgress(Object apicontext, String desc, int progress,
                                     int total) {
            }

            // The callback fires only when non-null response data arrives. The no-network and
            // no-data cases leave it uncalled, so callers get no answer then.
            @Override
            public void onUIDataArrive(Object apicontext, AuthCheckResponseData res) {
                if (res != null) {
                    boolean result = res.getResult();
                    if (authCheckCallback != null) {
                        authCheckCallback.onCallback(result);
                    }
                }
            }

        });
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    private void setRequest(Map<String, Object> map,
                            V5RequestListener2<AuthCheckResponseData> listener) {
        AuthCheckRequest authCheckRequest = new AuthCheckRequest();
        authCheckRequest.setParam(map);
        NetRequest netRequest = new NetRequest(authCheckRequest, AuthCheckResponse.class);
        // With no NetService registered, nothing is sent and the callback never fires.
        NetService v5Request = (NetService) ServiceManager.get(NetService.class);
        if (v5Request != null) {
            v5Request.asynConnect(netRequest, listener);
        }

    }


    public interface AuthCheckCallback {
        public void onCallback(boolean result);
    }
}
