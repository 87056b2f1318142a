/*
 * Serves canned responses read from JSON files in the app's "mock" assets folder. An InitJob, run
 * on first need, reads every file and keeps its text in a static map keyed by the file's "api" and
 * "v" values. readMockData parses the stored text into the requested class and wraps it in a
 * NetResult marked as successful.
 */
package com.alibaba.wireless.mvvm.support.mtop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.init.InitJob;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.mvvm.support.model.BaseModelSupport;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MockModelSupport extends BaseModelSupport {
    private static String TAG = MockModelSupport.class.getSimpleName();
    /**
     * Static, so all instances share one set of mock responses; values are raw JSON text.
     */
    private static Map<String, Object> mockDatas = new HashMap<>();

    /**
     * Its name must match the one passed to initJobIfNeeded in readMockData.
     */
    private static InitJob initMockDataTask = new InitJob("initMockData") {
        @Override
        public void execute(String data) {
            initMockData();
        }
    };

    private static void initMockData() {
        String[] dataFiles;
        try {
            // If listing fails the error is logged and nothing is loaded.
            dataFiles = AppUtil.getApplication().getAssets().list("mock");
            for (int i = 0; i < dataFiles.length; i++) {
                String resouceName = "mock/" + dataFiles[i];
                createMockData(resouceName);
            }
        } catch (IOException e) {
            Log.e(TAG, "load mock data failed!", e);
        }
    }

    protected static void createMockData(String file) {
        String input = FileUtil.readAsset(file);
        JSONObject item = JSON.parseObject(input);
        String apiName = (String) item.get("api");
        String apiVersion = (String) item.get("v");

        // Name and version are joined with no separator, e.g. "mtop.foo" and "1.0" give
        // "mtop.foo1.0"; a later file with the same pair replaces an earlier one.
        mockDatas.put(apiName + apiVersion, input);

    }

    protected NetResult readMockData(String apiName, String apiVersion, Class out) {
        // Makes sure the files are loaded before the lookup.
        InitScheduler.getInstance().initJobIfNeeded("initMockData");

        String apiData = (String) mockDatas.get(apiName + apiVersion);
        NetResult netResult = new NetResult();
        netResult.setData(JSON.parseObject(apiData, out));
        // The result is always marked with code 200 and SUCCESS, whatever was found.
        netResult.setResponseCode(200);
        netResult.setErrDescription("SUCCESS");
        netResult.setErrCode("SUCCESS");
        return netResult;
    }
}
