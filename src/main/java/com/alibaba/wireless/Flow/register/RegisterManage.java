/*
 * Loads a list of FlowRegister entries once from the JSON asset network/flow_montiong.json and
 * hands it out through a lazily created shared instance. getRegisterList calls init with the
 * application context while the list is null, and init reads and parses the asset only in that
 * case. A failed open or parse is logged and leaves the list null, so the next getRegisterList
 * call tries again.
 */
package com.alibaba.wireless.Flow.register;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.Flow.model.FlowRegister;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RegisterManage {

    public static RegisterManage registerManage;
    public String TAG = "RegisterManage";
    public List<FlowRegister> registerList;


    private static synchronized void syncInit() {
        if (registerManage == null) {
            registerManage = new RegisterManage();
        }
    }

    public static RegisterManage getInstance() {
        // The unlocked null check skips the class lock once the instance exists; syncInit checks
        // again under the lock, so two first callers do not each create an instance.
        if (registerManage == null) {
            syncInit();
        }
        return registerManage;
    }

    /**
     * 读取配置文件
     */
    public synchronized void init(Context ctx) {
        if (registerList == null) {
            InputStream ins = null;
            try {
                String resouceName = "network/flow_montiong.json";
                ins = ctx.getAssets().open(resouceName);
                createRegister(resouceName, ins);
            } catch (IOException e) {
                Log.e(TAG, "load flow_montiong apis failed!", e);
            }
        }
    }

    private void createRegister(String resouceName, InputStream in) throws IOException {
        byte[] byteData = FileUtil.read(in);
        try {
            // The bytes are decoded with the platform default charset; on a JSONException
            // registerList keeps its null value and the error is only logged.
            registerList = JSON.parseObject(new String(byteData),
                                            new TypeReference<List<FlowRegister>>() {});
        } catch (JSONException e) {
            Log.e(TAG, "load flow_montiong apis failed! file name=" + resouceName, e);
        }
    }

    public List<FlowRegister> getRegisterList() {
        if (registerList == null) {
            init(AppUtil.getApplication());
        }
        return registerList;
    }
}
