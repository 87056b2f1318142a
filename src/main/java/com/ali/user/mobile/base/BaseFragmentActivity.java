/*
 * Base activity that routes alerts, toasts and progress dialogs to an ActivityUIHelper, defers
 * showing the soft keyboard until the window has focus, and can close itself when a login-success
 * broadcast arrives. onWindowFocusChanged and showInputMethodPannel share hasFocus, waitForFocus
 * and waitForFocusView, so a keyboard request made before focus is replayed once focus arrives.
 * onDestroy finishes the helper, unregisters the receiver and clears input method references to
 * this activity.
 */
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ali.user.mobile.base.helper.ActivityUIHelper;

import java.lang.reflect.Field;

public class BaseFragmentActivity extends FragmentActivity {

    private ActivityUIHelper mActivityHelper;
    private boolean hasFocus;
    /**
     * Set when a keyboard request arrives without focus; cleared only after invokeInputMethod's
     * posted runnable has run.
     */
    private boolean waitForFocus;
    private View waitForFocusView;
    private BroadcastReceiver mLoginReceiver;
    /**
     * Read once in onCreate, so a subclass must set it before super.onCreate runs for the login
     * receiver to be registered.
     */
    protected boolean isLoginObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityHelper = new ActivityUIHelper(this);
        if(isLoginObserver){
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                        finish();
                    }
                }
            };
            // Registered with the local broadcast manager, so only broadcasts sent within this
            // app's process finish the activity.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        // Replays a request made by showInputMethodPannel while the window lacked focus, using the
        // last view passed in.
        if (hasFocus && waitForFocus) {
            invokeInputMethod(waitForFocusView);
        }
    }

    public void showInputMethodPannel(View view) {
        if (hasFocus) {
            invokeInputMethod(view);
        } else {
            waitForFocus = true;
            waitForFocusView = view;
        }
    }

    private void invokeInputMethod(final View view) {
        // Posting to the decor view runs the focus and keyboard calls on the UI thread after
        // messages already queued.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
                waitForFocus = false;
            }
        });
    }

    public void alert(String title, String msg, String positive, final DialogInterface.OnClickListener positiveListener,
        String negative, final DialogInterface.OnClickListener negativeListener) {
        mActivityHelper.alert(title, msg, positive, positiveListener, negative, negativeListener);
    }

    public void toast(String msg, int period) {
        mActivityHelper.toast(msg, period);
    }

    public void showProgress(String msg) {
        mActivityHelper.showProgress(msg);
    }

    public void dismissProgress() {
        mActivityHelper.dismissProgressDialog();
    }

    public void dismissAlertDialog() {
        mActivityHelper.dismissAlertDialog();
    }

    public void dismissProgressDialog() {
        mActivityHelper.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivityHelper.finish();
        fixInputMethodManagerLeak(this);
        // The receiver exists only when isLoginObserver was true during onCreate.
        if(mLoginReceiver != null){
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    /**
     * Uses reflection to read InputMethodManager's mCurRootView, mServedView and mNextServedView
     * in that order, setting each to null when it holds a view whose context is this activity. The
     * first field holding a view from another context stops the loop and leaves later fields
     * untouched; a null or non-view value is skipped. Reflection errors, such as a field that does
     * not exist, are printed and the loop moves on.
     */
    public void fixInputMethodManagerLeak(Activity destActivity) {
        if (destActivity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)destActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr =new String[]{"mCurRootView","mServedView","mNextServedView"};
        Field f = null;
        Object obj_get = null;
        View v_get;
        for (int i = 0; i < arr.length; i ++) {
            String param = arr[i];
            try{
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) f.setAccessible(true);
                obj_get = f.get(imm);
                if(obj_get != null && obj_get instanceof View) {
                    v_get = (View) obj_get;
                    if (v_get.getContext() == destActivity) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
