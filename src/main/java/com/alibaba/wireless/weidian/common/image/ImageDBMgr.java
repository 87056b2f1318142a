/*
 * Loads and stores the image quality strategy as JSON. getStrategyData reads the saved copy in
 * app-private storage when it exists, and otherwise reads the bundled asset of the same name. It
 * then parses the text into an ImageConfig. saveStrategyData overwrites the private copy, so later
 * reads prefer it over the asset.
 */
package com.alibaba.wireless.weidian.common.image;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class ImageDBMgr {
	private static final String STRATEGY_FILE = "imageStrategy.json";
	
	public ImageDBMgr() {
		
	}
	
	public static ImageConfig getStrategyData() {
		ImageConfig config = null;
		
		String content = "";
		File strategyFile = getStrategyFile();
		if (strategyFile.exists()) {
			content = FileUtil.readFromFile(strategyFile);
		} else {
			content = getInitData(AppUtil.getApplication());
		}
		// Empty content, such as an asset that could not be opened, returns null instead of
		// parsing.
		if (!TextUtils.isEmpty(content)) {
			config = JSON.parseObject(content, ImageConfig.class);
		}
		return config;
	}
	
	public static synchronized void saveStrategyData(String data) throws Exception {
		File file = getStrategyFile();
		FileUtil.writeToFile(file, data);
	}
	
	private static File getStrategyFile() {
		return AppUtil.getApplication().getFileStreamPath(STRATEGY_FILE);
	}
	
	private static String getInitData(Context context) {
		String json = "";
    	try {
			// An IOException leaves json empty, which makes getStrategyData return null.
			json = FileUtil.readFromInputStream(context.getAssets().open(STRATEGY_FILE));
		} catch (IOException e) {
			
		}
		return json;
	}

}
