/*
 * Stand-in for WindVane's WindVaneSDK (outside code, not served): keeps the context, the app's
 * parameters and the environment in GlobalConfig; the log switch goes to TaoLog.
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum env) {
        GlobalConfig.env = env;
    }

    public static void init(Context context, WVAppParams params) {
        GlobalConfig.context = context.getApplicationContext();
        GlobalConfig.getInstance().init(params);
    }
}
