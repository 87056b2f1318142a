package com.alibaba.wireless.windvane.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * What a JS API needs of the page it serves: the web view, its context and activity, and
 * activity results.
 */
public interface AliWvContext {

    /**
     * Takes the same arguments as Activity.onActivityResult, so an activity's results can be
     * passed straight through.
     */
    interface OnActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    void reloadUrl(String url);

    void reload();

    Context getBaseContext();

    AliWebView getBaseWebview();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener listener);

    Activity getActivity();

    ViewController getViewController();

    void setResultListener(OnActivityResultListener listener);
}
