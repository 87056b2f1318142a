/*
 * Receives callbacks from the ACCS base service (bind, unbind, send results, responses, incoming
 * data, connection changes and anti-brush verdicts) and writes each one to the log under a single
 * tag. No callback forwards data anywhere else, and the only state change is onCreate storing the
 * service as its context.
 */
package com.alibaba.wireless.weidian;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.utl.ALog;

public class AliCallBackService extends TaoBaseService {
    private Context mContext;
    private static final String TAG = "sampledev";


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo ext) {
        Log.d(TAG, "onUnbind");
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo ext) {
        Log.d(TAG, "Service " + serviceId + " onBind, errcode:" + errorCode);
    }

    @Override
    public void onSendData(String serviceId, String dataId, int errCode, ExtraInfo ext) {
        Log.d(TAG, "Service " + serviceId + " onSendData:" + errCode + " dataId:" + dataId);
    }

    @Override
    public void onResponse(String serviceId, String dataId, int errCode, byte[] data, ExtraInfo ext) {
        // Response payloads are decoded with the platform default charset, and a null payload is
        // logged as the text "null".
        Log.d(TAG, "Service " + serviceId + " onResponse:" + ((data == null) ? "null" : new String(data)) + "errorCode:" + errCode);
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo ext) {
        Log.d(TAG, "Service " + serviceId + " userId:" + userId + " onMessage:" + (new String(data)));
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        // Connection details come straight from the ConnectInfo fields, and these connection
        // callbacks log through ALog rather than android.util.Log.
        ALog.d(TAG, connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost);
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
        // Adds the error code and detail so the cause of a disconnect shows up in the log.
        ALog.d(TAG, connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost + "errorCode:" + connectInfo.errorCode + " detail:" + connectInfo.errordetail);
    }


    @Override
    public void onAntiBrush(boolean forbid, ExtraInfo extraInfo) {
        ALog.d(TAG, "anti brush result:" + forbid);
    }
}
