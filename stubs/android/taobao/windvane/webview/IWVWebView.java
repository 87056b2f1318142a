/*
 * Stand-in for WindVane's IWVWebView (outside code, not served): what the bridge and the plugins
 * need of a web view.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;

public interface IWVWebView {
    Context getContext();

    View getView();

    /** Runs the script in the page, on the main thread. */
    void evaluateJavascript(String script);

    /** Dispatches a DOM event of that name, with the data as its detail, in the page. */
    void fireEvent(String eventName, String data);
}
