/*
 * Stand-in for WindVane's WVConfigManager (outside code, not served). WindVane's configs come
 * from its config server; this build has none, so an update finds nothing new.
 */
package android.taobao.windvane.config;

public class WVConfigManager {
    private static final WVConfigManager INSTANCE = new WVConfigManager();

    public enum WVConfigUpdateFromType {
        WVConfigUpdateFromTypeCustom
    }

    public static WVConfigManager getInstance() {
        return INSTANCE;
    }

    public void updateConfig(WVConfigUpdateFromType from) {
    }
}
