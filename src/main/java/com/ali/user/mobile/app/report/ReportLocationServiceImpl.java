/*
 * Builds an RPC proxy to the login gateway and uses it to post a device location, tagged with the
 * app key and device id, as a JSON string. Each instance creates its own client in the
 * constructor, and reportLocation is the only method that uses that proxy.
 */
package com.ali.user.mobile.app.report;

import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mrpc.core.DefaultRpcClient;
import com.alipay.android.phone.mrpc.core.RpcParams;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import java.util.HashMap;

public class ReportLocationServiceImpl {

    private static final String TAG = "login.ReportLocationService";
    private ReprotLocationService mReportLocationService;

    public ReportLocationServiceImpl() {
        RpcParams rpcParams = new RpcParams();
        rpcParams.setGwUrl(GWUrlConfig.getAlipayLoginGWUrl());
        DefaultRpcClient mRpcClient = new DefaultRpcClient(DataProviderFactory.getApplicationContext());
        mReportLocationService = mRpcClient.getRpcProxy(ReprotLocationService.class, rpcParams);
    }

    public void reportLocation(Location location) {
        // If the proxy came back null, the report is silently skipped.
        if (mReportLocationService != null) {
            try {
                DeviceLocationVO deviceLocationInfo=new DeviceLocationVO();
                deviceLocationInfo.apdId= AppInfo.getInstance().getApdid();
                // The caller's Location object is changed in place: source, os and a viewId entry
                // in extraInfos are written before it is serialized, and an existing extraInfos
                // map keeps its other entries.
                location.source= DataProviderFactory.getDataProvider().getAppkey();
                location.os = "Android";
                if (location.extraInfos == null) {
                    location.extraInfos = new HashMap<String, String>();
                }
                location.extraInfos.put("viewId", "pwdlogin");
                // The whole Location, including these added fields, travels as one JSON string in
                // lbsInfo.
                deviceLocationInfo.lbsInfo=JSON.toJSONString(location);
                DeviceLocationRes res=mReportLocationService.reportDeviceLocation(deviceLocationInfo);
                // The response is read only in debug builds, just to log the success flag and
                // result code.
                if(Debuggable.isDebug()){
                    AliUserLog.d(TAG, res.success+","+res.resultCode);
                }
            } catch (Throwable t) {
                AliUserLog.e(TAG, t);
            }
        }
    }
}
