/*
 * Keeps the image service's strategy mode in step with the network. init registers an
 * application-wide receiver for connectivity changes. Each such broadcast calls setStrategyMode,
 * which reads the current connection type, looks it up in the service's ImageConfig map and
 * applies the mapped mode.
 */
package com.alibaba.wireless.weidian.common.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ConnectHelper;

public class ImageIniter {
	public final static String IMAGE_STRATEGY_DIAMOND_DATA_ID = "QualityStrategy";
	
	public ImageIniter() {
		
	}

	public static void init(Context context) {
		registeNetStatus();
	}

	public static void setStrategyMode() {
		ImageService imageService = ServiceManager.get(ImageService.class);
		ImageConfig ic = imageService.getStrategyConfig();
		
		int type = ConnectHelper.getConnectType(AppUtil.getApplication());
		// Types -1 and 0 return early and leave the current mode unchanged.
		if (type == -1 || type == 0) {
			return;
		}
		// Without a config or a map, no mode is set at all.
		if (ic != null && ic.getNetType2StrategyMode() != null) {
			Integer mode = ic.getNetType2StrategyMode().get(type);
			// A connection type with no entry in the map falls back to mode 4; for example, type 3
			// with no key 3 gives 4.
			if (mode == null) {
				mode = 4;
			}
			imageService.setStrategyMode(mode);
		}
	}
	
	private static void registeNetStatus() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					setStrategyMode();
				}
			}
		};
		// The receiver is registered on the application and no reference to it is kept, so it
		// stays registered for the life of the process.
		AppUtil.getApplication().registerReceiver(netStatusReceiver, iFilter);
	}

}
