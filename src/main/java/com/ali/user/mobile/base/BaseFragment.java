/*
 * Base for fragments that show alerts, toasts, progress dialogs and the soft keyboard through
 * their host. onAttach records the host and builds an ActivityUIHelper; each UI method forwards to
 * the host when it is a BaseFragmentActivity and otherwise to that helper. onAttach therefore has
 * to run before any UI method, and onDestroy finishes the helper. Subclasses supply initPageViews,
 * which runs each time the view is created, and onPage.
 */
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ali.user.mobile.base.helper.ActivityUIHelper;

public abstract class BaseFragment extends Fragment {

    /**
     * Non-null only when the host is a BaseFragmentActivity; whether it is null picks the branch
     * in every forwarding method.
     */
    protected BaseFragmentActivity mAttachedActivity;
    /**
     * Set on every attach, whatever the host type, and used directly by the keyboard methods.
     */
    protected Activity attachedAtcitity;
    protected ActivityUIHelper mActivityHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses build their views here, before the default view creation runs.
        initPageViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedAtcitity = activity;
        if (activity instanceof BaseFragmentActivity) {
            mAttachedActivity = (BaseFragmentActivity) activity;
        }
        // Built even when the host is a BaseFragmentActivity, so onDestroy always has a helper to
        // finish.
        mActivityHelper = new ActivityUIHelper(activity);
    }

    abstract protected void initPageViews();

    abstract protected void onPage(String pageName, String eventName, String extras);

    protected void alert(String title, String msg, String positive, final DialogInterface.OnClickListener positiveListener,
        String negative, final DialogInterface.OnClickListener negativeListener) {
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(title, msg, positive, positiveListener, negative, negativeListener);
        } else {
            mActivityHelper.alert(title, msg, positive, positiveListener, negative, negativeListener);
        }
    }

    protected void toast(String msg, int period) {
        if (mAttachedActivity != null) {
            mAttachedActivity.toast(msg, period);
        } else {
            mActivityHelper.toast(msg, period);
        }
    }

    protected void dismissAlertDialog() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissAlertDialog();
        } else {
            mActivityHelper.dismissAlertDialog();
        }
    }

    protected void showProgress(String msg) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(msg);
        } else {
            mActivityHelper.showProgress(msg);
        }
    }

    protected void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgress();
        } else {
            mActivityHelper.dismissProgressDialog();
        }
    }

    protected void showInputMethodPannel(final View view) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showInputMethodPannel(view);
        } else {
            // Without the host's focus tracking, the focus and keyboard request is posted to the
            // decor view with a fixed 600 ms delay instead of waiting for window focus.
            attachedAtcitity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)attachedAtcitity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(view, 0);
                }
            }, 600l);
        }
    }

    protected void closeInputMethod(View view) {
        // Unlike the other helpers this never goes through the host; HIDE_NOT_ALWAYS hides the
        // keyboard unless it was shown with a forced request.
        InputMethodManager inputMethodManager = (InputMethodManager)attachedAtcitity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        // The helper is finished before the framework's own teardown runs.
        mActivityHelper.finish();
        super.onDestroy();
    }
}
