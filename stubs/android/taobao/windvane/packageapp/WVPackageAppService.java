/*
 * Stand-in for WindVane's WVPackageAppService (outside code, not served): holds the package-app
 * settings registered.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    private static WVPackageAppConfig config;

    public static void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
        config = appConfig;
    }
}
