/*
 * Stand-in for WindVane's WVPackageAppConfig (outside code, not served): the package-app
 * (offline page bundle) settings the app registers.
 */
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
