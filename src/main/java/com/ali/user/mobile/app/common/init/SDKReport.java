/*
 * Sends the device's location to the login gateway on a background thread, unless the data
 * provider reports that reporting is degraded. The eagerly built singleton holds no state;
 * reportAlipayInfo checks the degrade flag, fetches a location from the data provider and hands it
 * to ReportLocationServiceImpl.
 */
package com.ali.user.mobile.app.common.init;

import com.ali.user.mobile.app.report.ReportLocationServiceImpl;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

public class SDKReport {

    private static final String TAG = "SDKReport";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final SDKReport instance = new SDKReport();

    private SDKReport() {
         
    }

    public static SDKReport getInstance() {
        return instance;
    }

    public void reportAlipayInfo() {
        // Checked on the caller's thread so no thread is started when reporting is degraded, and
        // checked again inside run because the provider's flag may change before the thread
        // executes.
        if (!checkReportDegrade()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!checkReportDegrade()) {
                            AliUserLog.d(TAG,"alipay reportDeviceInfo, apdid="+AppInfo.getInstance().getApdid());
                            // report the device location
                            Location location = DataProviderFactory.getDataProvider().getLocation();
                            // A null location means nothing is sent; every exception is logged and
                            // swallowed here, so the caller never sees a failure.
                            if (location != null) {
                                new ReportLocationServiceImpl().reportLocation(location);
                            }

                        }
                    } catch (RpcException e) {
                        AliUserLog.e(TAG, e.getMessage());
                    } catch (Throwable e) {
                        AliUserLog.e(TAG, e.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * Only a DefaultAppProvider carries the degrade flag; a null or other provider yields false,
     * which lets reporting proceed.
     */
    private boolean checkReportDegrade(){
        boolean isReportDegrade = false;
        if (null != DataProviderFactory.getDataProvider() && (DataProviderFactory.getDataProvider() instanceof DefaultAppProvider)) {
            isReportDegrade = ((DefaultAppProvider) DataProviderFactory.getDataProvider()).isReportDegrade();
        }
        return isReportDegrade;
    }
}
