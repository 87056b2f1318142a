package com.alipay.android.app.helper;

import android.content.Context;
import android.os.Build;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;

import java.io.File;

public class MspConfig {
    public static MspConfig create() {
        return new MspConfig();
    }

    /**
     * Where the statistic log files wait for upload.
     */
    public String getLogsPath() {
        // Lies under the app's private files directory and needs the global context to be set.
        return new File(GlobalContext.getInstance().getContext().getFilesDir(), "msp_logs").getAbsolutePath();
    }

    /**
     * The cashier's part of a web view's user agent.
     */
    public String getSdkUserAgent(Context context) {
        // The release and model come from the device, and the package name from the given context.
        return "(Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") msp/" + GlobalConstant.MSP_VERSION
                + " (" + context.getPackageName() + ")";
    }
}
