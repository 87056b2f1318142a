/*
 * Sends an MTOP request for the package-app group ID, tagged with a fixed WindVane version and the
 * global ttid. startRequest builds and fires the request, and MyMtopListener receives the result.
 * Both error callbacks only log. On success, the listener saves the response's result string
 * through ZipAppUtils.
 */
package android.taobao.windvane.extra.packageapp;

import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WVGroupIdMtopHelper {

	private static String TAG = "WVGroupIdMtopHelper";

	public static void startRequest(){
		// 1 build Mtop Request Model
		MtopTaobaoWindvaneGetGroupRequest request = new MtopTaobaoWindvaneGetGroupRequest();
		request.setWvversion("8.0.0"); //传入Version参数
		// 2 build Business Request
		RemoteBusiness mRemoteBusiness = RemoteBusiness.build(request, GlobalConfig.getInstance().getTtid());
		// 3 register listeners & startRequest
		mRemoteBusiness.registeListener(new MyMtopListener());
		mRemoteBusiness.startRequest();
	}

	/**
	 * These callbacks run after startRequest returns, and onSuccess is the only one that changes
	 * stored state.
	 */
	static class MyMtopListener implements IRemoteBaseListener{

		@Override
		public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
			Log.d(TAG, "onSystemError");
		}

		@Override
		public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
			Log.d(TAG, "onSuccess");
			if(mtopResponse == null){
				Log.d(TAG, "onSuccess  response==null");
				return;
			}
			// A missing response or data object ends quietly. If the data object has no result
			// key, getString throws JSONException, which is only logged, so the saved group ID
			// stays unchanged.
			JSONObject jsonstr = mtopResponse.getDataJsonObject();
			if(jsonstr == null){
				return;
			}
			try {
			    String groupID  = jsonstr.getString("result");
				if(groupID != null){
                    ZipAppUtils.setPackageAppgroupID(GlobalConfig.context, groupID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int i, MtopResponse mtopResponse, Object o) {
			Log.d(TAG, "onError");
		}
	}
}
