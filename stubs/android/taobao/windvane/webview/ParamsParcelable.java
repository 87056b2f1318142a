/*
 * Stand-in for WindVane's ParamsParcelable (outside code, not served): how a web view controller
 * sets up its view (navigation bar, loading view, JS bridge).
 */
package android.taobao.windvane.webview;

public class ParamsParcelable {
    private boolean navBarEnabled;
    private boolean showLoading;
    private boolean jsbridgeEnabled = true;

    public boolean isNavBarEnabled() {
        return navBarEnabled;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isJsbridgeEnabled() {
        return jsbridgeEnabled;
    }
}
