/*
 * Stand-in for WindVane's WVAPI (outside code, not served): setup registers WindVane's built-in
 * JS APIs; this stand-in has none of its own, pages call the app's plugins.
 */
package android.taobao.windvane.jsbridge.api;

public class WVAPI {

    public static void setup() {
    }
}
