package com.ali.user.mobile.webview;

/** Shows a registration page. */
public class AliUserRegisterWebview extends WebViewActivity {
}
