/*
 * Stand-in for WindVane's WebNaviBar (outside code, not served): a bar whose buttons go back,
 * forward and reload in its web view.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.widget.Button;

public class WebNaviBar extends AbstractNaviBar {

    public WebNaviBar(Context context, final WVWebView webView) {
        super(context);
        addButton(context, "<", v -> webView.goBack());
        addButton(context, ">", v -> webView.goForward());
        addButton(context, "\u21bb", v -> webView.reload());
    }

    private void addButton(Context context, String label, OnClickListener listener) {
        Button b = new Button(context);
        b.setText(label);
        b.setOnClickListener(listener);
        addView(b);
    }
}
