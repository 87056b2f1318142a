/*
 * Starts Alipay payment and account authorization by first having the server sign the request,
 * then passing the signed result to the Alipay SDK. Each public request method builds a request
 * object and sends it with NetService.asynConnect, registering one of the inner callbacks. When
 * data arrives, the callback checks the HTTP status and model. For payment and auth it then posts
 * a PayTask or AuthTask to the main looper, using the Activity kept by init. init must therefore
 * receive an Activity before any signed result arrives, or the tasks get a null Activity. The
 * user-id lookup reports straight to its listener instead.
 */
package com.alibaba.wireless.pay.support;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.pay.AlipayUserIdListener;
import com.alibaba.wireless.pay.AuthListener;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.pay.support.auth.request.AlipaySignServiceAuthSignRequest;
import com.alibaba.wireless.pay.support.auth.request.AlipaySignServiceGetAlipayUserIdRequest;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceAuthSignResponse;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceAuthSignResponseData;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceGetAlipayUserIdResponse;
import com.alibaba.wireless.pay.support.auth.response.AlipaySignServiceGetAlipayUserIdResponseData;
import com.alibaba.wireless.pay.support.request.MtopAlipaySignRequest;
import com.alibaba.wireless.pay.support.response.MTopAlipaySignResponse;
import com.alibaba.wireless.pay.support.response.MTopAlipaySignResponseData;
import com.alipay.android.app.pay.AuthTask;
import com.alipay.android.app.pay.PayTask;

import java.net.HttpURLConnection;

public class PayServiceSupport implements PayService {

    public static final String PAY_SUCCESS_TO_PAGE = "http://trade.m.mall.example/page/buyerOrderList.html#wing";
    private static final String TAG = "PayService";

    /**
     * Bound to the main looper so PayTask and AuthTask are created and started on the UI thread,
     * whatever thread delivers the network result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by init when it gets an Activity; the Context passed to the request methods is used
     * only for the version name and is never kept.
     */
    private Activity mActivity;

    public static final String BIZ_TYPE_PAY = "pay";
    public static final String BIZ_TYPE_CONFIRM = "confirm_goods";

    /**
     * The lock covers only building and queuing the request; the callback runs later, outside it.
     */
    @Override
    public synchronized void payOrder(Context context, String orderId, String sceneType, PayListener payListener) {
        MtopAlipaySignRequest request = new MtopAlipaySignRequest();
        String versionName = getVersionName(context);
        request.setSystem("android");
        request.setAppVersion(versionName);
        request.setOrderId(orderId);
        request.setSceneType(sceneType);
        request.setNEED_ECODE(true);
        request.setNEED_SESSION(true);

        NetService netService = (NetService)ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(request, MTopAlipaySignResponse.class);
        // PaySignCallback reaches payListener only through PayTask, so the listener is not called
        // when signing fails or the response is empty.
        netService.asynConnect(netRequest, new PaySignCallback(payListener));
    }

    @Override
    public synchronized void checkPWD(Context context, String orderId, String uuid, String sceneType, String tip, PayListener payListener) {
        // Same sign request as payOrder plus uuid and tip, handled by the same PaySignCallback, so
        // a successful sign here also starts payment.
        MtopAlipaySignRequest request = new MtopAlipaySignRequest();
        String versionName = getVersionName(context);
        request.setSystem("android");
        request.setAppVersion(versionName);
        request.setOrderId(orderId);
        request.setUuid(uuid);
        request.setTip(tip);
        request.setSceneType(sceneType);
        request.setNEED_ECODE(true);
        request.setNEED_SESSION(true);

        NetService netService = (NetService)ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(request, MTopAlipaySignResponse.class);
        netService.asynConnect(netRequest, new PaySignCallback(payListener));
    }

    public static String getVersionName (Context context) {
        try {
            String pkName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            return versionName;
        } catch (Exception e) {
            Log.e("VersionUtil", e.getMessage(), e);
        }
        return "6.0.0.0";
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        // Any other Context is ignored and leaves mActivity as it was, possibly null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    /**
     * The remaining lifecycle hooks do nothing; init is the only one that keeps state.
     */
    @Override
    public void lazyInit() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destory() {
    }

    /**
     * Links the sign response to the Alipay pay step; the constructor adapts PayListener to
     * PayTask.OnPayListener, forwarding all four arguments unchanged.
     */
    private class PaySignCallback implements NetDataListener {

        private PayTask.OnPayListener onPayListener;

        PaySignCallback(final PayListener payListener) {
            onPayListener = new PayTask.OnPayListener() {
                @Override
                public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                    payListener.onPaySuccess(context, resultStatus, memo, result);
                }

                @Override
                public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                    payListener.onPayFailed(context, resultStatus, memo, result);
                }
            };
        }

        @Override
        public void onProgress(String desc, int size, int total) {

        }

        @Override
        public void onDataArrive(NetResult apiResult) {
            MTopAlipaySignResponse data = (MTopAlipaySignResponse)apiResult.getData();
            // A null payload or null data ends the callback with no payment and no listener call.
            if (data != null && data.getData() != null) {
                final MTopAlipaySignResponseData result = data.getData();
                // Payment starts only with HTTP 200, a model and isSignSuccess; the model's result
                // string goes to PayTask.pay with an empty second argument.
                if (result != null && result.getHttpStatusCode() == HttpURLConnection.HTTP_OK && result.getModel() != null && result.getModel().isSignSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PayTask aliPayTask = new PayTask(mActivity, onPayListener);
                            aliPayTask.pay(result.getModel().getResult(), "");
                        }
                    });
                } else {
                    // In this branch only a log line is written; payListener is not told.
                    Log.e(TAG, "sign failed");
                }
            }
        }
    }

    private class AuthAlipayAccountCallback implements NetDataListener {

        private AuthTask.OnAuthListener onAuthListener;

        AuthAlipayAccountCallback(String scene, final AuthListener authListener, final AlipayUserIdListener alipayUserIdListener) {
            // authListener is wrapped as an AuthTask.OnAuthListener that forwards each argument
            // unchanged.
            onAuthListener = new AuthTask.OnAuthListener() {
                @Override
                public void onAuthSuccess(Context context, String resultStatus, String memo, String userId) {
                    authListener.onAuthSuccess(context, resultStatus, memo, userId);
                }

                @Override
                public void onAuthFailed(Context context, String resultStatus, String memo, String userId) {
                    authListener.onAuthFailed(context, resultStatus, memo, userId);
                }
            };
        }

        @Override
        public void onProgress(String desc, int size, int total) {

        }

        @Override
        public void onDataArrive(NetResult apiResult) {
            AlipaySignServiceAuthSignResponse data = (AlipaySignServiceAuthSignResponse)apiResult.getData();
            // As with payment, a missing payload produces no callback at all.
            if (data != null && data.getData() != null) {
                final AlipaySignServiceAuthSignResponseData result = data.getData();
                // Same gate as payment: HTTP 200, a model, and auth success. Otherwise the failure
                // is logged and authListener is told the auth failed.
                if (result != null && result.httpStatusCode == HttpURLConnection.HTTP_OK && result.model != null && result.model.isAuthSuccesss()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Built inside the posted Runnable so the SDK runs on the main thread
                            // with the stored Activity; model.result is the string passed to auth.
                            AuthTask aliAuthTask = new AuthTask(mActivity, onAuthListener);
                            aliAuthTask.auth(result.model.result);
                        }
                    });
                } else {
                    Log.e(TAG, "sign failed");
                    // The failure is also posted to the main thread and reaches authListener with
                    // the stored Activity, a null status and user id, and the memo "sign failed".
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAuthListener.onAuthFailed(mActivity, null, "sign failed", null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike the other callbacks, this one calls its listener directly on the delivering thread,
     * without the main-thread handler.
     */
    private class GetAlipayUserIdCallback implements NetDataListener {

        private AlipayUserIdListener alipayUserIdListener;

        GetAlipayUserIdCallback(final AlipayUserIdListener alipayUserIdListener) {
            this.alipayUserIdListener = alipayUserIdListener;
        }

        @Override
        public void onProgress(String desc, int size, int total) {

        }

        @Override
        public void onDataArrive(NetResult apiResult) {
            AlipaySignServiceGetAlipayUserIdResponse data = (AlipaySignServiceGetAlipayUserIdResponse)apiResult.getData();
            if (data != null && data.getData() != null) {
                AlipaySignServiceGetAlipayUserIdResponseData result = data.getData();
                // onSuccess receives the model object itself; a non-200 status or a null model
                // gives onFailed, while a null payload gives neither.
                if (result != null && result.httpStatusCode == HttpURLConnection.HTTP_OK && result.model != null) {
                    alipayUserIdListener.onSuccess(result.model);
                } else {
                    alipayUserIdListener.onFailed();
                }
            }
        }
    }

    /**
     * Sends the auth sign request with system, app version, target id and scene type; the reply is
     * handled by AuthAlipayAccountCallback.
     */
    @Override
    public synchronized void authAlipayAccount(Context context, String targetId, String sceneType, AuthListener listener, AlipayUserIdListener alipayUserIdListener) {
        AlipaySignServiceAuthSignRequest request = new AlipaySignServiceAuthSignRequest();
        String versionName = getVersionName(context);
        request.setSystem("android");
        request.setAppVersion(versionName);
        request.setTargetId(targetId);
        request.setSceneType(sceneType);

        NetService netService = (NetService) ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(request, AlipaySignServiceAuthSignResponse.class);
        netService.asynConnect(netRequest, new AuthAlipayAccountCallback(sceneType, listener, alipayUserIdListener));
    }

    @Override
    public synchronized void getAlipayUserId(Context context, String sceneType, String alipayopenid, AlipayUserIdListener alipayUserIdListener) {
        // Only scene type and open id are set; unlike the other requests, no system or app version
        // is sent and the context is not read.
        AlipaySignServiceGetAlipayUserIdRequest request = new AlipaySignServiceGetAlipayUserIdRequest();
        request.setSceneType(sceneType);
        request.setAlipayOpenId(alipayopenid);

        NetService netService = (NetService) ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(request, AlipaySignServiceGetAlipayUserIdResponse.class);
        netService.asynConnect(netRequest, new GetAlipayUserIdCallback(alipayUserIdListener));
    }
}
