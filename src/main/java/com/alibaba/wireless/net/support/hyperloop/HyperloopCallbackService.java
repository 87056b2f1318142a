/*
 * Receives channel callbacks from the TaoBaseService base class and routes the result of each sent
 * request back into the request layer. Most callbacks only log. onResponse ends the performance
 * timer on code 200, reports a failure event with device, network and error details otherwise, and
 * then always hands the response to HyperloopHandler, which matches it to the pending request by
 * data id.
 */
package com.alibaba.wireless.net.support.hyperloop;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.device.DeviceIDManager;
import com.taobao.accs.base.TaoBaseService;

import java.util.Properties;

public class HyperloopCallbackService extends TaoBaseService {

	private static final String TAG = "HyperloopCallbackService";
	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Saved for onResponse, which needs a Context to look up the connection type when it
		// reports a failed response.
		mContext = this;
		Log.i(TAG, "HyperloopCallbackService onCreate");
	}

	@Override
	public void onUnbind(String serviceId, int errorCode,
			ExtraInfo extraInfo) {
		Log.i(TAG, "onUnbind");
	}

	@Override
	public void onBind(String serviceId, int errorCode, ExtraInfo stat) {
		Log.i(TAG, "Service " + serviceId + " onBind, errcode:" + errorCode);
	}

	@Override
	public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo stat) {
		Log.i(TAG, "Service " + serviceId + " onSendData:" + errorCode + " dataId:" + dataId);
	}

	@Override
	public void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
			ExtraInfo stat) {
		// Only code 200 ends the totalTime measure, so failed calls add no completed timing.
		if (errorCode == 200) {
			AppMonitor.Stat.end("Hyperloop", "AccsPerformance", "totalTime");
		}

		Log.i(TAG, "Service " + serviceId + " onResponse:"
				+ (response == null ? "null" : "response is sure .") + "errorCode:" + errorCode + " dataId:" + dataId);

		// A non-200 code or a null body counts as a channel failure, so a 200 with no body is
		// reported too. msg is added only when there is a body to turn into text.
		if (errorCode != 200 || response == null) {
			Properties p = new Properties();
			p.put("deviceId", DeviceIDManager.getInstance()
					.getDeviceID(null));
			p.put("network", HyperloopUtil.getConnectType(mContext));
			p.put("errorCode", errorCode);

			if (response != null) {
				p.put("msg", new String(response));
			}

			p.put("dataId", dataId);

			UTLog.customEvent("hyperloop_rpc_channel_failed", p);

		}

		// Reached on every path, failures included, so the pending request for this data id is
		// always removed and its waiter woken.
		HyperloopHandler.getInstance().notifyRequestByDataId(serviceId,
				dataId, errorCode, response);
	}

	@Override
	public void onData(String serviceId, String userId, String dataId, byte[] data,
			ExtraInfo stat) {
		Log.i(TAG, "Service " + serviceId + " userId:" + userId + " onMessage:"
				+ new String(data));
	}

	@Override
	public void onConnected(ConnectInfo ci) {
		Log.i(TAG, ci.host + " isInapp:" + ci.isInapp + " isCenterHost:"
				+ ci.isCenterHost);

	}

	@Override
	public void onDisconnected(ConnectInfo ci) {
		Log.i(TAG, ci.host + " isInapp:" + ci.isInapp + " isCenterHost:"
				+ ci.isCenterHost + "errorCode:" + ci.errorCode + " detail:"
				+ ci.errordetail);
	}

	@Override
	public void onAntiBrush(boolean ret, ExtraInfo info) {
		Log.i(TAG, "anti brush result:" + ret);
	}

}
