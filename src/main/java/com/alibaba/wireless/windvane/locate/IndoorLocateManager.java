/*
 * Wraps an online indoor locator as a process-wide singleton that reports positions to a listener
 * as JSON strings. Construction builds a configuration for the requested provider type and a
 * handler bound to the main looper. getIndoorLocation either initializes the locator with a
 * building id or, if it is already initialized, requests updates straight away. The locator posts
 * its messages to that handler, which starts updates once initialization completes, converts each
 * online fix to JSON for onLocateSuccess and turns other message codes into an onLocateFail
 * payload. stopIndoorLocation removes the handler and destroys the locator.
 */
package com.alibaba.wireless.windvane.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.util.AppUtil;
import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;
import com.autonavi.indoor.location.ILocationManager;
import com.autonavi.indoor.onlinelocation.OnlineLocator;

public class IndoorLocateManager {

	private static IndoorLocateManager instance;
	private final static String BLE_TYPE = "ble";
	private final static String WIFI_TYPE = "wifi";
	private final static String TAG = "IndoorLocateManager";
	
	private Configuration mConfiguration;
	private ILocationManager mLocationManager;
	private Looper looper;
	
	private InnerHandler mInnerHandler = null;
	
	private IndoorLocateManager(String type) {
		init(type);
	}

	/**
	 * Only the first call's type is used. Later calls return the existing instance even when a
	 * different type is passed, so the provider cannot be switched through this method.
	 */
	public static IndoorLocateManager getInstance(String type) {
		if(instance == null) {
			instance = new IndoorLocateManager(type);
		}
		
		return instance;
	}
	
	private void init(String type) {
        mLocationManager = OnlineLocator.getInstance();
        mConfiguration = createConfigBuilder(AppUtil.getApplication(), type).build();
        // Binding the handler to the main looper means every listener callback runs on the main
        // thread.
        looper = Looper.getMainLooper();
        if(mInnerHandler == null) {
        	mInnerHandler = new InnerHandler(looper);
        }
	}

	private void startLocate() {
        mLocationManager.requestLocationUpdates(mInnerHandler);
	}
	
	/**
	 * The listener is replaced on every call, so only the most recent caller receives results.
	 * When the locator is not yet initialized, init gets the same handler, and its init-complete
	 * message later calls startLocate.
	 */
	public void getIndoorLocation(String buildId, IndoorLocateListener listener) {
		mInnerHandler.setLocateListener(listener);
        boolean hasInited = mLocationManager.isInited();
        if (hasInited) {
        	startLocate();
        } else {
            mLocationManager.init(buildId, mConfiguration, mInnerHandler);
        }
	}
	
	public void stopIndoorLocation(){
		if(mInnerHandler != null){
			mLocationManager.removeUpdates(mInnerHandler);
			mLocationManager.destroy();
		}
	}

	/**
	 * Null and "ble" select BLE, and "wifi" selects WIFI, both compared ignoring case. For
	 * example, "WiFi" gives WIFI, while any other string sets no provider and leaves the builder's
	 * default.
	 */
	public static Configuration.Builder createConfigBuilder(Context context, String type) {
        Configuration.Builder mConfigBuilder = new Configuration.Builder(context);
        if(type == null || type.equalsIgnoreCase(BLE_TYPE)) {
        	mConfigBuilder.setLocationProvider(Configuration.LocationProvider.BLE);
        }
        if(type != null && type.equalsIgnoreCase(WIFI_TYPE)) {
        	mConfigBuilder.setLocationProvider(Configuration.LocationProvider.WIFI);
        }
        
        mConfigBuilder.setLBSParam("YOUR_LBS_PARAM");
		return mConfigBuilder;
	}
	
	private class InnerHandler extends Handler {

		private IndoorLocateListener mLocateListener;
		
		public InnerHandler(Looper looper) {
			super(looper);
		}
		
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 203: //初始化完成，开始定位
                    startLocate();
                    break;
                case 208://在线定位成功
                    onLocated(msg, true);
                    break;
                default:
                	// Any code other than the two handled ones is reported as a failure carrying
                	// only that code; for example, what = 205 gives {"errorCode":205}. With no
                	// listener set, the message is dropped.
                	JSONObject obj = new JSONObject();
                	obj.put("errorCode", Integer.valueOf(msg.what));
                	if(mLocateListener != null){
                		mLocateListener.onLocateFail(obj.toJSONString());
                	}
                    
                    break;
            }
		}


		/**
         * 定位成功
         *
         * @param msg          定位结果消息
         * @param isFromOnline 是否是在线定位
         */
        private void onLocated(Message msg, boolean isFromOnline) {
            // msg.obj is cast to a LocationResult for this code, and its fields are copied
            // unchanged under readable JSON keys.
            LocationResult result = (LocationResult) msg.obj;
            JSONObject resultJson = new JSONObject();
    		resultJson.put("type", result.o);
    		resultJson.put("longitude", result.x);
    		resultJson.put("latitude", result.y);
    		resultJson.put("buildingId", result.bid);
    		resultJson.put("floorId", result.z);
    		resultJson.put("accuracy", result.r);
    		resultJson.put("stepLength", result.step_length_);
    		resultJson.put("zeroAngle", result.zero_angle_);
    		resultJson.put("otherLeft", result.other_left);
    		resultJson.put("timestamp", result.t);
    		resultJson.put("orientation", result.a);
    		
    		if(Global.isDebug()){
    			Log.i(TAG, resultJson.toJSONString());
    		}
    		
    		if(mLocateListener != null){
    			mLocateListener.onLocateSuccess(resultJson.toJSONString());
    		}
        }

		public void setLocateListener(IndoorLocateListener locateListener) {
			mLocateListener = locateListener;
		}
		
	}
}
