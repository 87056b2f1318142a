/*
 * Stand-in for WindVane's GlobalConfig (outside code, not served): the context, parameters and
 * environment WindVaneSDK.init was given.
 */
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    public static Context context;
    public static EnvEnum env = EnvEnum.ONLINE;
    private WVAppParams params = new WVAppParams();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(WVAppParams params) {
        this.params = params;
    }

    public String getTtid() {
        return params.ttid;
    }
}
