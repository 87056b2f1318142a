package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.view.View;

import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONObject;

/**
 * A native page of the settings window, filled from the gateway's settings frame (window data
 * {"data": {...}}).
 */
public abstract class FlybirdLocalViewPage {
    protected Activity mContext;
    protected int mBizId;
    protected FlybirdLocalViewOperation mOperation;
    protected View mLocalView;
    /** The last settings frame; the next page starts from it. */
    public FlybirdWindowFrame mFrame;
    /** The action that checks the user natively (fingerprint) before a save; null asks for the password. */
    protected JSONObject mAuthAction;
    /** The password is the six-digit simple one. */
    protected boolean mSPassWordPay;

    public abstract int getViewLayoutId();

    /**
     * Subclasses call this first in their constructors; mLocalView stays null until it runs.
     */
    public void initView(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        mContext = context;
        mBizId = bizId;
        mOperation = operation;
        mLocalView = View.inflate(context, getViewLayoutId(), null);
    }

    public View getContentView() {
        return mLocalView;
    }

    /**
     * The page shows again after the one above it closed.
     */
    public void onResume() {
    }

    /**
     * True when the page handled back itself.
     */
    public boolean onBack() {
        return false;
    }

    public void reShowSettingDialog() {
    }

    /**
     * Subclasses call this first so that mFrame, mSPassWordPay and mAuthAction match the frame
     * they show.
     */
    public void updateViewData(FlybirdWindowFrame frame) {
        mFrame = frame;
        JSONObject data = frame.getmWindowData() == null ? null : frame.getmWindowData().optJSONObject("data");
        // A frame without data keeps the earlier password and auth values instead of resetting
        // them.
        if (data != null) {
            mSPassWordPay = data.optBoolean("spwd");
            mAuthAction = data.optJSONObject("auth_act");
        }
    }

    /**
     * Runs the action in the trade as one of this page's own, so a settings request goes to the
     * gateway instead of opening another settings window.
     */
    public void processEvent(FlybirdActionType action) {
        // The flag has to be set before the manager sees the action.
        action.setmIsFromLocalEvent(true);
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(mBizId);
        // With no window manager for mBizId, the action is dropped.
        if (manager != null) {
            manager.onEvent(action);
        }
    }

    /**
     * Asks for the password; the dialog then sends the changes to be saved.
     */
    protected void showSettingDialog(boolean simplePassword, JSONObject params) {
        new FlybirdSettingDialog(mContext, simplePassword, params, this, mOperation).show();
    }
}
