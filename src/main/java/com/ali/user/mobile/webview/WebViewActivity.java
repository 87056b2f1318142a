/*
 * On creation, the screen wires the title bar's back button to finish the activity. It then turns
 * on JavaScript in the WebView and loads the URL from the intent extra in the page.
 */
package com.ali.user.mobile.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUTitleBar;

/** Shows an account page (find password, verification, ...): the URL under "UrlKey". */
public class WebViewActivity extends BaseActivity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimember_activity_webview);
        ((AUTitleBar) findViewById(R.id.titleBar)).setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.htmlView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would leave the page for an outside browser
        // instead of loading in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("UrlKey"));
    }
}
