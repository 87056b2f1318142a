/*
 * Lets web pages control the soft keyboard and the hosting activity. The synchronous handler reads
 * the action from args[0]: "hide" closes the input method for the base webview's window, "show"
 * posts a focus request plus a forced show onto the webview, and "go" finishes the activity that
 * the base context is cast to. The asynchronous execute acts only on "listener", which tells the
 * app-wide base webview to raise a "KeyboardListener" callback event.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.web.AliWebView;

public class KeyboardHandler extends AliWvApiPlugin implements AliWvJsInterface {
    @Override
    public AliWvJSNativeResult handler(AliWvContext aliWvContext, String... args) {
         AliWvJSNativeResult result = new AliWvJSNativeResult();
        Context basecontext = aliWvContext.getBaseContext();
        String action = args[0];
        if ("hide".equals(action)){
            InputMethodManager imm = (InputMethodManager)basecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            AliWebView webView = aliWvContext.getBaseWebview();
            imm.hideSoftInputFromWindow(webView.getCoreView().getWindowToken(), 0);
        }
        if ("show".equals(action)){
           final AliWebView webView = aliWvContext.getBaseWebview();
            View focus = webView.getCoreView();
            final View finalFocus = focus;
            // Focus and show run later on the webview's queue, in that order, so showSoftInput
            // targets a view that has already requested focus.
            webView.post(new Runnable() {
                @Override
                public void run(){
                    finalFocus.requestFocus();
                    InputMethodManager imm = (InputMethodManager)basecontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(finalFocus, InputMethodManager.SHOW_FORCED);
                }
            });
        }
        if ("go".equals(action)){
            // The cast requires the base context to be an Activity; any other Context throws
            // ClassCastException here.
            Activity activity = (Activity)basecontext;
           activity.finish();
        }
        // The result goes back unchanged for every action, since none of the branches fill it.
        return result;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {
         // The webview comes from the app-wide AliWvAppMgr context rather than from
         // wvCallBackContext, and it is fetched before the action is checked.
         AliWebView aliWebView = AliWvAppMgr.getInstance().getAliWvContext().getBaseWebview();
         if ("enter".equals(action)){
         }
        if ("listener".equals(action)){
            aliWebView.setCallBackEvent("KeyboardListener");
        }
        // Returns true without calling wvCallBackContext for any action.
        return true;
    }
}
