/*
 * Stand-in for WindVane's WVPackageAppManager (outside code, not served). Package apps come from
 * WindVane's config server, which this build does not have; init finds none to install.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isMainProcess) {
    }
}
