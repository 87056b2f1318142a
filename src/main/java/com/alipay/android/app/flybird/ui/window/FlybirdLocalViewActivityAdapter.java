/*
 * Hosts local settings pages inside one activity and keeps a back stack of them, while also
 * serving as the form shower that the window manager and form listener talk to. oncreate makes the
 * window full screen, checks the biz id and its trade, hands this adapter to the window manager
 * for that id, and then shows the main or channel settings page. nextView and preView push and pop
 * LocalViewData entries and swap the single content container, so only the top page's view is
 * attached. Loading, dialogs, toasts and the mask dialog are posted to the UI thread and share
 * mCurrentPage, mProgress, mMaskDialog and the global submit state. dispose closes the activity
 * and tells the listener either with an Exit event or through finishLocalViewShower.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewNoPwd;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewPage;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewSettingChannel;
import com.alipay.android.app.flybird.ui.window.view.FlybirdLocalViewSettingMain;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.flybird.ui.window.widget.SystemDefaultDialog;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.ui.quickpay.window.OnResultReceived;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

/**
 * Ui VIEW，形态Activity adapter，<br>
 * 保存当前的form，并且为相应的form提供访问相关API
 *
 */
public class FlybirdLocalViewActivityAdapter extends FlybirdIFormShower implements
                                                            FlybirdLocalViewOperation {

    /**
     * Page names that nextView accepts; preView checks popped entries only against the channel
     * name.
     */
    public final static String    VIEW_NAME_SETTING_NOPWD = "setting_nopwd";

    public final static String    VIEW_NAME_SETTING_MAIN  = "setting-home";

    public final static String    VIEW_NAME_SETTING_CHANNEL  = "setting-channel";

    /**
     * Held weakly, so the listener is not kept alive by this adapter; each use checks get() for
     * null and otherwise drops the event.
     */
    private WeakReference<FlybirdOnFormEventListener> mListener;

    /**
     * 当前加载对话框
     */
    private MiniProgressDialog                        mProgress;

    /**
     * Set in oncreate; most methods dereference it without a check, so they need oncreate to have
     * run first.
     */
    private Activity                                  mActivity               = null;

    /**
     * Read from the "CallingPid" extra; 0 means no id. It keys the trade, window manager and
     * external-info lookups.
     */
    public int                                        mBizId                  = 0;

    /**
     * Back stack of shown pages: the top entry is the visible page and the bottom one is the first
     * page built by initContentView.
     */
    private Stack<LocalViewData>                      mLocalViewDataStack         = new Stack<LocalViewData>();
    
    /**
     * Built lazily by addMaskView and reused: removeMaskView only dismisses it, and only dispose
     * sets it back to null.
     */
    private Dialog        mMaskDialog;
    private ImageView maskImageView = null;

    /**
     * Page whose view is currently attached; back keys, bank callbacks and frame updates all go to
     * it.
     */
    private FlybirdLocalViewPage                         mCurrentPage            = null;
    
    /**
     * Channel page entry kept after preView pops it, so a later nextView to the channel page
     * reuses the same instance and its state; dispose clears it.
     */
    private LocalViewData mSettingChannelData = null;

    /** 
     * 提供该form的acitvity的调用。
     */
    @Override
    @SuppressWarnings("deprecation")
    public void oncreate(Bundle savedInstanceState, Activity activity) {
        // Stored first because handleRestore and init both read the activity and its intent.
        mActivity = activity;
        mActivity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
        mActivity.setContentView(ResUtils.getLayoutId("flybird_local_view_layout"));

        // A failed restore or init goes through finish, which calls dispose: the activity is
        // closed and the listener is told.
        if (!handleRestore(savedInstanceState)) {
            finish();
        }
    }

    /** 
     * 处理恢复。 
     */
    private boolean handleRestore(Bundle savedInstanceState) {
        boolean init = false;
        if (null != savedInstanceState) {
            // The saved id is only used to check that the trade still exists; init reads the id
            // again from the intent and overwrites it.
            if (mBizId == 0) {
                mBizId = savedInstanceState.getInt("CallingPid");
            }

            TradeManager tm = TradeManager.getInstance();
            if (null == tm) {
                // No trade manager or no trade for the saved id means there is nothing to restore,
                // so false makes oncreate finish.
                return init;
            }
            Trade trade = tm.getTradeByBizId(mBizId);
            if (null == trade) {
                return init;
            }
        }

        // On a first launch the saved state is null and control comes straight here.
        Intent intent = mActivity.getIntent();
        init = init(intent);

        return init;
    }

    /** 
     * 初始化。 
     */
    private boolean init(Intent intent) {
        boolean init = false;

        // A missing extra gives 0, which throws below and is caught, so init returns false.
        mBizId = intent.getIntExtra("CallingPid", 0);
        FlybirdWindowManager uiManager;
        try {
            if (mBizId == 0) {
                throw new AppErrorException("no biz id(18)");
            }

            // 检查Trade是否存在
            if (!TradeManager.getInstance().isPaying(mBizId)) {
                return init;
            }

            uiManager = (FlyBirdTradeUiManager.getInstance()).getWindowManager(mBizId);

            // Registers this adapter for the biz id before any page is built.
            uiManager.onWindowLoaded(this);

        } catch (AppErrorException ex) {
            StatisticManager.putFieldError("ex", ex.getClass().getName(), ex);
            LogUtils.printExceptionStackTrace(ex);

            return init;
        }
        
        // The first entry is always named setting-home, even when initContentView builds the
        // channel page.
        initContentView(VIEW_NAME_SETTING_MAIN);
        return true;
    }
    
    
    private void initContentView(String view) {
        LocalViewData lvd = new LocalViewData();
        lvd.name = view;
        
        // Because the entry keeps the setting-home name, preView never caches this first page as
        // mSettingChannelData.
        if(ExternalinfoUtil.isSettingChannelMode(mBizId)) {
            FlybirdLocalViewSettingChannel page = new FlybirdLocalViewSettingChannel(mActivity, mBizId, this);
            lvd.page = page;
            mLocalViewDataStack.add(lvd);
            mCurrentPage = page;
            showContentView(page.getContentView());
        } else {
            FlybirdLocalViewSettingMain page = new FlybirdLocalViewSettingMain(mActivity, mBizId, this);
            lvd.page = page;
            mLocalViewDataStack.add(lvd);
            mCurrentPage = page;
            showContentView(page.getContentView());
        }
    }

    private void showContentView(View view){
        // Removing all views first keeps exactly one page attached; if the container id is not
        // found, nothing is shown.
        LinearLayout contentLayout = (LinearLayout)mActivity.findViewById(ResUtils.getId("local_view_layout"));
        if(contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
        }
    }
    
    @Override
    public void preView(String viewName) {
        // viewName is ignored; the stack needs two or more entries, since peek on the emptied
        // stack throws EmptyStackException. Example: stack [main, channel] pops channel, caches
        // it, then shows main and calls its onResume.
        LocalViewData lvd = mLocalViewDataStack.pop();
        if(VIEW_NAME_SETTING_CHANNEL.equals(lvd.name)) {
            mSettingChannelData = lvd;
        }
        
        final LocalViewData preLvd = mLocalViewDataStack.peek();
        mCurrentPage = preLvd.page;
        showContentView(mCurrentPage.getContentView());
        mCurrentPage.onResume();
    }

    @Override
    public void nextView(String viewName) {
        // Names other than channel and no-password are ignored; the channel page is created once
        // and reused from the cache after that.
        if(VIEW_NAME_SETTING_CHANNEL.equals(viewName)) {
            if(mSettingChannelData == null) {
                LocalViewData lvd = new LocalViewData();
                FlybirdLocalViewSettingChannel page = new FlybirdLocalViewSettingChannel(mActivity, mBizId, this);
                lvd.page = page;
                lvd.name = viewName;
                mLocalViewDataStack.add(lvd);
                mCurrentPage = page;
            } else {
                mCurrentPage = mSettingChannelData.page;;
                mLocalViewDataStack.add(mSettingChannelData);
            }
            
            // The reused channel page's existing view is attached again without calling onResume.
            showContentView(mCurrentPage.getContentView());
        } else if(VIEW_NAME_SETTING_NOPWD.equals(viewName)) {
            // A no-password page is always built fresh and pushed.
            LocalViewData lvd = new LocalViewData();
            
            FlybirdLocalViewNoPwd page = new FlybirdLocalViewNoPwd(mActivity, mBizId, this);
            lvd.page = page;
            lvd.name = viewName;
            mLocalViewDataStack.add(lvd);
            
            showContentView(page.getContentView());
            // The new page takes the previous page's frame data, which is why mCurrentPage
            // switches only after this call.
            if(mCurrentPage != null) {
            page.updateViewData(mCurrentPage.mFrame);
            }
            mCurrentPage = page;
        }
    }

    @Override
    public void openActivity(Intent intent, OnResultReceived callback) {
        try {
            if (callback != null) { // 有回调
                mActivity.startActivityForResult(intent, 0);
            } else {
                mActivity.startActivity(intent);
            }
        } catch (Throwable t) {
            StatisticManager.putFieldError("ex", t.getClass().getName(), t);
            LogUtils.printExceptionStackTrace(t);
        }
    }

    @Override
    public void dispose() {
        // Shared helpers are reset and the channel cache is dropped before the activity closes.
        BlockEditModeUtil.getInstance().dispose();
        MspAssistUtil.resetResource();
        mSettingChannelData = null;
        
        if (mActivity != null) {
            // runOnUiThread runs the block at once on the UI thread and queues it otherwise, so
            // the listener below may be told before the activity finishes.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMaskDialog != null) {
                        mMaskDialog.dismiss();
                        mMaskDialog = null;
                    }

                    mActivity.finish();
                }
            });
        }
        
        // Settings requests end with an Exit event; other flows ask the listener to finish the
        // local view shower.
        if(ExternalinfoUtil.isSettingRequest(mBizId)) {
            if (null != mListener && mListener.get() != null) {
                mListener.get().onEvent(new FlybirdActionType(FlybirdActionType.Type.Exit));
            }
        } else if (null != mListener && mListener.get() != null) {
            mListener.get().finishLocalViewShower();
        }
    }

    @Override
    public void setOnFormEventLinstener(FlybirdOnFormEventListener listener) {
        mListener = new WeakReference<FlybirdOnFormEventListener>(listener);
    }

    @Override
    public void showContentView(final View flybirdView, int anim, final FlybirdWindowFrame frame) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mCurrentPage != null) {
                        mCurrentPage.updateViewData(frame);
                    }
                    dismissLoading();
                    removeMaskView();
                }
            });
        }
    }

    @Override
    public void showLoading(final String... message) {
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    final String msg = mActivity.getString(ResUtils.getStringId("mini_loading"));
                    String msgString;
                    if (message == null || message.length <= 0) {
                        msgString = msg;
                    } else {
                        msgString = message[0];
                    }

                    // When the dialog is already visible only its text changes, which avoids
                    // flicker from showing it again.
                    if (null != mProgress && mProgress.isShowing()) {
                        if (!TextUtils.equals(mProgress.getProgressMessage(), msgString)) {
                            mProgress.setMessage(msgString);
                        }
                        return;
                    }

                    dismissLoading();
                    if (mProgress == null) {
                        mProgress = new MiniProgressDialog(mActivity, mBizId);
                    }

                    mProgress.setCancelable(false);
                    mProgress.setMessage(msgString);
                    try {
                        // Any toast is cancelled so it does not sit over the new progress dialog.
                        CustomToast.cancalToast();
                        mProgress.show();
                    } catch (Exception ex) {
                        StatisticManager.putFieldError("ex", ex.getClass().getName(), ex);
                        LogUtils.printExceptionStackTrace(ex);
                    }
                }
            });
        }
    }

    @Override
    public void dismissLoading() {
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Remembers the dialog whose negative button already fired, so repeated clicks on the same
     * dialog send the negative action once.
     */
    private DialogInterface mCurrentDialog;

    @Override
    public void showDialog(final String title, final String message,
                           final String positiveButtonString,
                           final FlybirdActionType positiveButtonCallBack,
                           final String negtiveButtonString,
                           final FlybirdActionType negativeButtonCallBack) {
        if (!mActivity.isFinishing()) {
            // Clearing the submit state first lets the removeMaskView call in the runnable
            // actually dismiss the mask.
            GlobalContext.getInstance().setIsSubmitState(false);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 当前在显示loading，则去掉。
                    dismissLoading();
                    removeMaskView();

                    String localTitle = title;
                    // A null or empty title falls back to the default error title string.
                    if (TextUtils.isEmpty(title)) {
                        localTitle = mActivity.getString(ResUtils
                            .getStringId("mini_error_title_default"));
                    }

                    OnClickListener positiveClick = null;
                    OnClickListener negativeClick = null;

                    if (null != positiveButtonCallBack) {
                        positiveClick = new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The action goes to the form listener before the dialog is
                                // dismissed.
                                onDialogButtonClick(positiveButtonCallBack);
                                dialog.dismiss();
                            }
                        };
                    }

                    if (null != negativeButtonCallBack) {
                        negativeClick = new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (mCurrentDialog != dialog) {
                                    mCurrentDialog = dialog;
                                    onDialogButtonClick(negativeButtonCallBack);
                                    dialog.dismiss();
                                }
                            }
                        };
                    }

                    SystemDefaultDialog.showDialog(mActivity, localTitle, message,
                        positiveButtonString, positiveClick, negtiveButtonString, negativeClick);
                }

            });
        }
    }

    /** 
     * FlybirdDialogButton的单击事件。
     * @param event
     */
    private void onDialogButtonClick(FlybirdActionType event) {
        // Events are dropped when no listener is set or it has been collected.
        if (null != mListener && mListener.get() != null) {
            mListener.get().onEvent(event);
        }
    }

    @Override
    public void showDialog(String title, String message, List<FlybirdDialogButton> buttonList) {
    }

    @Override
    public void showToast(final String message, final String icontag) {
        GlobalContext.getInstance().setIsSubmitState(false);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // 设置失败、成功图标
                if (!TextUtils.isEmpty(icontag) && icontag.contains("succ")) {
                    CustomToast.showToast(mActivity,
                        ResUtils.getDrawableId("mini_icon_ok"), message);
                } else if (!TextUtils.isEmpty(icontag) && icontag.contains("fail")) {
                    CustomToast.showToast(mActivity,
                        ResUtils.getDrawableId("mini_icon_fail"), message);
                } else {
                    CustomToast.showTextToastCenter(mActivity, message);
                }
            }
        });
    }


    @Override
    public void addMaskView() {
        mActivity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                if (mMaskDialog == null) {
                    mMaskDialog = new Dialog(mActivity, ResUtils.getStyleId("ProgressDialog"));
                    maskImageView = new ImageView(mActivity);

                    if (MiniProgressDialog.isSpecialDevice()) {
                        maskImageView.setBackgroundColor(0);// 透明
                        mMaskDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    } else {
                        maskImageView.setBackgroundColor(ResUtils
                            .getColorId("flybird_mask_dialog_bg"));
                    }
                }

                try {
                    mMaskDialog.show();
                    // Non-cancelable, so back presses and outside touches cannot remove the mask;
                    // only removeMaskView or dispose can. Exceptions from show are logged.
                    mMaskDialog.setCanceledOnTouchOutside(false);
                    mMaskDialog.setCancelable(false);
                } catch (Exception ex) {
                    LogUtils.printExceptionStackTrace(ex);
                }
            }
        });
    }

    @Override
    public void removeMaskView() {
        // While the global submit state is set the mask stays up; showDialog and showToast clear
        // that state.
        if (!GlobalContext.getInstance().isSubmitState()) {
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (mMaskDialog != null) {
                        mMaskDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public Activity getShowerActivity() {
        // Null before oncreate has run.
        return mActivity;
    }

    @Override
    public View getCurrentView() {
        return null;
    }

    @Override
    public void setAnimMode(int anim_mode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the current page first; when it does not consume the key, dispose runs and
        // false lets the activity handle the key too. mCurrentPage must be set, which init does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(mCurrentPage.onBack()) {
                return true;
            } else {
                dispose();
            }
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStop() {
        // Calls the inherited notifyFpAuthTimeout each time the activity stops.
        notifyFpAuthTimeout();
    }

    @Override
    public void onBncbBack(String fromBankName) {
        // Example: "x?status=0003" does nothing, "status=0009" disposes, and null or any other
        // string re-shows the current page's settings dialog; with no current page nothing
        // happens.
        if (mCurrentPage != null 
                && (fromBankName == null || !fromBankName.contains("status=0003"))) {
            if (fromBankName != null && fromBankName.contains("status=0009")) {
                dispose();
            } else {
                mCurrentPage.reShowSettingDialog();
            }
        }
    }
    
    @Override
    public void finish() {
        // Finishing always runs dispose, so the listener is notified as well.
        dispose();
    }
    
    /**
     * Stack entry pairing a page with the name used by preView to spot the channel page.
     */
    public class LocalViewData {
        public FlybirdLocalViewPage page;
        public String name;
        public JSONObject data;
    }

    @Override
    public void showContentView(int ViewType) {
    }

    @Override
    public void showLocalViewLoading() {
        // Uses the default loading message.
        showLoading();
    }

    @Override
    public void openActivity(Intent intent) {
        try {
            // Start failures are logged to statistics and swallowed.
            mActivity.startActivity(intent);
        } catch (Throwable t) {
            StatisticManager.putFieldError("ex", t.getClass().getName(), t);
            LogUtils.printExceptionStackTrace(t);
        }
    }
}
