/*
 * Extends the WindVane UC chrome client with two hooks. Page script can close the hosting Activity
 * by logging "__closeForRedirect__" to the console. Received titles are forwarded, for selected
 * URLs, as message 17 to the AliWvAppMgr handler. The context is held through a WeakReference, so
 * this client does not keep the Activity reachable.
 */
package com.alibaba.wireless.windvane.web;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.alibaba.wireless.nav.UrlTitleUtil;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

public class AliWebChromeClient extends WVUCWebChromeClient {
    private WeakReference<Context> mContext;

    public AliWebChromeClient(Context context) {
        super(context);
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        boolean flag;
        if (consoleMessage == null) {
            flag = super.onConsoleMessage(consoleMessage);
        } else {
            String msg = consoleMessage.message();
            // The message is trimmed before comparison. On a match with the Activity still
            // reachable, it is finished and true marks the message consumed; otherwise super
            // handles it.
            if (!TextUtils.isEmpty(msg) && TextUtils.equals("__closeForRedirect__", msg.trim()) && mContext != null) {
                Context context = mContext.get();
                if (context != null && context instanceof Activity) {
                    ((Activity) context).finish();
                    flag = true;
                } else {
                    flag = super.onConsoleMessage(consoleMessage);
                }
            } else {
                flag = super.onConsoleMessage(consoleMessage);
            }
        }
        return flag;
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if (this.mContext == null) {
            return;
        }
        // Host of the current URL. Each of the three checks below can send the title on its own,
        // so one page may post it more than once, e.g. a help.shop.example page that UrlTitleUtil
        // also flags.
        String url = Uri.parse(webView.getUrl()).getHost();
        if (null != url && !url.equals("h5.shop.example")) {
            if (!UrlConfig.getInstance().isProduct(webView.getUrl())) {
                if (UrlConfig.getInstance().isBlackTitle(webView.getUrl())) {
                    this.updateTitle(s);
                }
            }
        }
        if (UrlTitleUtil.getInstance().isNeedRefreshTitle(webView.getUrl())) {
            this.updateTitle(s);
        }
        if (url != null && url.equalsIgnoreCase("help.shop.example")) {
            this.updateTitle(s);
        }
    }

    /**
     * The title is dropped when AliWvAppMgr has no handler; Message.obtain takes a message from
     * the pool rather than allocating one.
     */
    private void updateTitle(String title) {
        Handler handler = AliWvAppMgr.getInstance().getHandler();
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = title;
            //刷新title
            handler.sendMessage(message);
        }
    }

}
