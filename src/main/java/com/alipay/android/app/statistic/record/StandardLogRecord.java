/*
 * Builds one complete log record. The constructor fills ten fixed slots, from 0 for time to 9 for
 * window updates, with fresh field objects, then picks a random file path under the statistic log
 * directory. putField(LogField) routes a field to its slot by runtime type through buildIndex.
 * initializeCommonField collects app, SDK, identifier and device data from process-wide state and
 * puts those fields into slots 2 to 5. The upload flag is only set and read by callers.
 */
package com.alipay.android.app.statistic.record;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alipay.android.app.MspInitAssistService;
import com.alipay.android.app.logic.request.RequestConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.pay.channel.ChannelInfo;
import com.alipay.android.app.statistic.FileUtils;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldApp;
import com.alipay.android.app.statistic.logfield.LogFieldDevice;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldEvent;
import com.alipay.android.app.statistic.logfield.LogFieldIds;
import com.alipay.android.app.statistic.logfield.LogFieldResult;
import com.alipay.android.app.statistic.logfield.LogFieldSDK;
import com.alipay.android.app.statistic.logfield.LogFieldTime;
import com.alipay.android.app.statistic.logfield.LogFieldTrade;
import com.alipay.android.app.statistic.logfield.LogFieldWinUpdate;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidStorage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p/>
 * 功能：单条日志，可重写但是需要配套
 */
public class StandardLogRecord extends LogRecord {
    // 用的是文件的绝对路径
    private boolean isHappenUpload = false;
    /**
     * Stays an empty string until the constructor assigns a path.
     */
    private String logPath = "";


    public void updateLogUpdateTag(boolean happen) {
        this.isHappenUpload = happen;
    }

    public boolean isHappenUpload() {
        return isHappenUpload;
    }

    public String getLogPath() {
        return logPath;
    }

    public StandardLogRecord() {
        // initialize runs before logPath is assigned. A subclass override is called from this
        // constructor, so it runs before the subclass's own field initializers.
        initialize();
        // 随机的规则获得文件路径
        logPath = FileUtils.buildRandomFileInBasePath(StatisticManager.logFile.getAbsolutePath());
    }

    /**
     * <p/>
     * 功能：record的字段，如果需要添加额外的字段请重写此方法即可
     */
    public void initialize() {
        // 时间
        putField(0, true, getLogFieldTime());
        // trade
        putField(1, true, new LogFieldTrade());
        // app
        putField(2, true, new LogFieldApp());
        // sdk
        putField(3, true, new LogFieldSDK());
        // ids
        putField(4, true, new LogFieldIds());
        // device
        putField(5, true, new LogFieldDevice());
        // result
        putField(6, true, new LogFieldResult());
        // event
        putField(7, true, new LogFieldEvent());
        // error
        putField(8, true, new LogFieldError());
        // win_update
        putField(9, true, new LogFieldWinUpdate());

    }

    @Override
    public void putField(LogField logField) {
        if (logField != null) {

            // Types not listed in buildIndex yield -1 and are dropped without any error.
            int tag = buildIndex(logField);
            if (tag != -1)
                putField(tag, logField);
        }
    }

    /**
     * 功能：建立数据存取的位置
     */
    private int buildIndex(LogField logField) {

        int tag = -1;

        // Checks run top to bottom, and the slot numbers must stay in step with those used in
        // initialize. An object matching several types goes to the first slot that matches.
        if (logField instanceof LogFieldTime) {
            tag = 0;
        } else if (logField instanceof LogFieldTrade) {
            tag = 1;
        } else if (logField instanceof LogFieldApp) {
            tag = 2;
        } else if (logField instanceof LogFieldSDK) {
            tag = 3;
        } else if (logField instanceof LogFieldIds) {
            tag = 4;
        } else if (logField instanceof LogFieldDevice) {
            tag = 5;
        } else if (logField instanceof LogFieldResult) {
            tag = 6;
        } else if (logField instanceof LogFieldEvent) {
            tag = 7;
        } else if (logField instanceof LogFieldError) {
            tag = 8;
        } else if (logField instanceof LogFieldWinUpdate) {
            tag = 9;
        }
        return tag;
    }

    /**
     * Reads process-wide state from GlobalContext, DeviceInfo, TidStorage and StatisticManager, so
     * call it after the record is constructed and that state is available.
     */
    public void initializeCommonField() {

        putField(getLogFieldApp());
        putField(getLogFieldSDK());
        putField(getLogFieldIentify());
        putField(getLogFieldDevice());

    }

    @SuppressLint("SimpleDateFormat")
    private LogField getLogFieldTime() {
        // The record time uses second precision and is taken when the record is built.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        return new LogFieldTime(format.format(new Date()));
    }

    private LogField getLogFieldApp() {

        return new LogFieldApp(GlobalContext.getPackageName(), GlobalContext.getPackageVersion());
    }

    /**
     * 功能：获得SDK相关的日志
     */
    private LogField getLogFieldSDK() {

        LogFieldSDK sdkField = new LogFieldSDK();
        // Kept as the API name when there is no service or channel info.
        String apiName = "com.alipay.quickpay";
        sdkField.setSdkPlatform("android");
        sdkField.setSdkType("1");
        sdkField.setSdkVersion(GlobalConstant.MSP_VERSION);
        sdkField.setSdkInnerVersion("1.1");

        MspInitAssistService service = MspInitAssistService.getSdkInstance();
        if (service != null) {
            ChannelInfo info = service.getChannelInfo();
            if (info != null) {
                apiName = info.getApiName();

                // With channel info, "com.alipay.mcpay" maps to type "1", "com.alipay.weibopay" to
                // "0" and anything else to "2". Without channel info the type stays "1" from the
                // earlier default.
                if ("com.alipay.mcpay".equals(info.getApiName()))
                    sdkField.setSdkType("1");
                else if ("com.alipay.weibopay".equals(info.getApiName()))
                    sdkField.setSdkType("0");
                else
                    sdkField.setSdkType("2");
            }
        }
        sdkField.setApiName(apiName);
        sdkField.setApiVersion(GlobalConstant.API_VERSION);

        return sdkField;
    }

    /**
     * 功能：获得服务器标志相关的日志
     */
    private LogField getLogFieldIentify() {

        Context context = GlobalContext.getInstance().getContext();
        LogFieldIds identiferField = new LogFieldIds();

        identiferField.setTid(TidStorage.getInstance().getTid());

        identiferField.setUtdid(GlobalContext.getInstance().getUtdid());
        identiferField.setImei(DeviceInfo.getInstance(context).getIMEI());
        return identiferField;
    }

    /**
     * 功能：获得设备相关的日志
     */
    private LogField getLogFieldDevice() {

        Context context = GlobalContext.getInstance().getContext();

        LogFieldDevice deviceField = new LogFieldDevice();
        deviceField.setCountry(DeviceInfo.getLocal(context));
        deviceField.setOs(DeviceInfo.getOS());
        deviceField.setOsVersion(DeviceInfo.getOSVersion());
        deviceField.setModel(DeviceInfo.getModel());
        deviceField.setRoot(String.valueOf(DeviceInfo.getRoot()));
        deviceField.setNetwork(DeviceInfo.getAPN());
        // The value follows the static gateway switch at the moment the field is built.
        deviceField.setNetBizType(RequestConfig.mForcedSwitchOldGateway ? "gw" : "rpc");
        deviceField.setSim(DeviceInfo.getSIM(context));
        deviceField.setWifiSsid(DeviceInfo.getWifiSSID(context));
        // The wallet init time is set only for a difference strictly between 0 and 1000000. For
        // example, a service created at 5000 after an SDK start at 3000 records 2000, while a zero
        // or negative difference leaves the field unset.
        long duration = StatisticManager.getmServiceCreateTime() - StatisticManager.getmSdkStartTime();
        if (duration > 0 && duration < 1000000)
            deviceField.setWalletInitTime(duration);
        return deviceField;
    }

}
