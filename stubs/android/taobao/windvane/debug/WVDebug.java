/*
 * Stand-in for WindVane's WVDebug (outside code, not served): WindVane's remote debugging, which
 * this build leaves out; init has nothing to start.
 */
package android.taobao.windvane.debug;

public class WVDebug {

    public static void init() {
    }
}
