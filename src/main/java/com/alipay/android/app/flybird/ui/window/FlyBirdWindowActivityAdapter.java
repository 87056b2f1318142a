/*
 * Runs the cashier's page window on top of a host Activity. It also acts as the display surface
 * the trade's window manager draws into. oncreate/init check that the trade named by the intent's
 * biz id is still paying, then register this adapter via onWindowLoaded. After that the manager
 * pushes pages through showContentView and drives loading, dialogs, toasts and the touch-blocking
 * mask. Pages are wrapped and stacked in the flybird_layout container with slide animations, and
 * at most one earlier full-screen page is kept under a non-full-screen one. The submit-state flag
 * in GlobalContext decides whether dismissLoading and removeMaskView act. User actions from the
 * back key and dialog buttons reach the weakly held form event listener.
 */
package com.alipay.android.app.flybird.ui.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.android.app.CertPayManager;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdOnFormEventListener;
import com.alipay.android.app.flybird.ui.window.widget.CustomToast;
import com.alipay.android.app.flybird.ui.window.widget.MiniProgressDialog;
import com.alipay.android.app.flybird.ui.window.widget.SystemDefaultDialog;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.ui.quickpay.window.OnResultReceived;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class FlyBirdWindowActivityAdapter extends FlybirdIFormShower {

    /**
     * Identifies the trade this window serves; 0 means unknown. init overwrites it from the intent
     * extra "CallingPid", and restore may first take it from saved state.
     */
    public int mBizId = 0;

    /**
     * Transition direction: PRE slides in from the left and out to the right; NEXT slides in from
     * the right and out to the left.
     */
    public static final int ANIMATION_TYPE_PRE = 0;

    public static final int ANIMATION_TYPE_NEXT = 1;

    /**
     * Page currently on top; null until the first page's animation or no-animation path finishes.
     * A non-null value makes showContentView do a page-to-page transition instead of the opening
     * animation.
     */
    private View mCurrentContentView;

    /**
     * Last dialog whose negative button was handled; a later negative click on that same dialog is
     * ignored.
     */
    private DialogInterface mCurrentDialog;

    /**
     * Held weakly so this window does not keep the listener alive; every use checks get() for null
     * first.
     */
    private WeakReference<FlybirdOnFormEventListener> mListener;

    /**
     * Full-screen page left in place under a non-full-screen page pushed on top of it; at most one
     * is cached.
     */
    private View mPreView;

    /**
     * Loading dialog, reused while showing and set to null when dismissLoading actually dismisses
     * it.
     */
    private MiniProgressDialog mProgress;

    /**
     * When set to NEXT via setAnimMode, the next showContentView uses PRE animations once and
     * resets this to PRE.
     */
    private int mCurrentAnimMode = ANIMATION_TYPE_PRE;

    /**
     * Cleared for deposit-type trades so the first page appears without the container animation;
     * it is set back to true once that page is shown.
     */
    private boolean showStartAnim = true;

    private boolean mIsStop = false;

    /**
     * Rebuilt by every showContentView call; its end listener swaps the old page for the new one.
     */
    private Animation inAnimation = null;

    /**
     * Time the last transition was scheduled, used to keep transitions at least 500 ms apart.
     */
    private long mStartAnimTime = 0;

    /**
     * Non-cancelable dialog that covers the window to block input; created lazily once and reused.
     */
    private Dialog mMaskDialog;

    private ImageView maskImageView = null;

    @Override
    public void oncreate(Bundle savedInstanceState, Activity activity) {

        // Must be set before handleRestore, because init reads this activity's intent.
        mActivity = activity;
        mActivity.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ExceptionUtils.appendTraceLog("_FWAAONCREATE");
        // A false result means no paying trade was registered with its window manager, so the
        // window is not used.
        if (!handleRestore(savedInstanceState)) {
            finish();
        } else {
            TradeManager tm = TradeManager.getInstance();
            Trade trade = tm.getTradeByBizId(mBizId);
            // Reads the trade's external info. A biz_type containing "deposit" anywhere in its
            // value turns off the opening animation. A missing map or key leaves the animation on.
            Map<String, String> map = ExternalinfoUtil.parseExternalInfoToMap(trade.getExternalInfo());
            if (map != null) {
                if (map.get("biz_type") != null) {
                    if (map.get("biz_type").contains("deposit")) {
                        showStartAnim = false;
                    }
                }
            }
            mActivity.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * 处理返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 3000 returning result 100 closes the window; every other result is ignored.
        if (requestCode == 3000 && resultCode == 100) {
            dispose();
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key; other keys return false and fall through to the
        // activity.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MspAssistUtil.onBackPressed(mCurrentContentView)) {
                // 已被拦截处理,直接返回
                result = true;
            } else {
                // If the current page does not consume back, an Exit event goes to the listener.
                // The key counts as handled either way, so the activity never closes on back by
                // itself.
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onEvent(new FlybirdActionType(FlybirdActionType.Type.Exit));
                }

                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // Announces every resume in-process through the local broadcast manager.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("Action_FlyBirdWindowActivity_OnResume"));
        try {
            // Only when the visible loading dialog shows exactly the cert-pay loading text, and
            // the activity is not finishing, does resuming call certPayExit. Any exception here is
            // just logged.
            if (mProgress != null && mProgress.isShowing()) {
                String certPayMsg = mActivity.getString(ResUtils.getStringId("mini_loading_certpay"));
                if (TextUtils.equals(mProgress.getProgressMessage(), certPayMsg)) {
                    if (!mActivity.isFinishing()) {
                        CertPayManager.certPayExit(mActivity, mBizId, mListener);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
        // The inherited timeout notifications are sent both when the activity comes back and when
        // it stops.
        notifyFpAuthTimeout();
        notifyFpRegisterTimeout();
    }

    @Override
    public void onStop() {
        mIsStop = true;
        notifyFpAuthTimeout();
        notifyFpRegisterTimeout();
    }

    /**
     * 处理恢复,校验保存的交易后根据intent重新初始化
     */
    private boolean handleRestore(Bundle savedInstanceState) {
        // With saved state, the restore fails early if the trade manager or the saved trade is
        // gone. Otherwise, or without saved state, the result is whatever init returns for the
        // current intent.
        boolean valid = false;
        if (savedInstanceState != null) {
            // The saved id is used only if none is set yet. init then replaces it with the
            // intent's value anyway.
            if (mBizId == 0) {
                mBizId = savedInstanceState.getInt("CallingPid");
            }
            TradeManager tm = TradeManager.getInstance();
            if (tm == null) {
                return valid;
            }
            Trade trade = tm.getTradeByBizId(mBizId);
            if (trade == null) {
                return valid;
            }
        }
        Intent intent = mActivity.getIntent();
        valid = init(intent);
        return valid;
    }

    /**
     * 根据intent传入值进行初始化
     */
    private boolean init(Intent intent) {
        boolean valid = false;
        // A missing extra yields 0, which throws AppErrorException below. That exception is
        // recorded and the method returns false.
        mBizId = intent.getIntExtra("CallingPid", 0);
        ExceptionUtils.appendTraceLog("_FWAAINIT");
        LogUtils.record(4, "phonecashiermsp#flybird", "FlyBirdWindowActivityAdapter.init", mBizId + "");
        try {
            if (mBizId == 0) {
                throw new AppErrorException("no biz id(18)");
            }

            // Only a trade still paying gets this adapter registered with its window manager. Any
            // exception, for example a missing window manager, is recorded and the method returns
            // false.
            if (TradeManager.getInstance().isPaying(mBizId)) {
                BaseWindowManager uiManager = FlyBirdTradeUiManager.getInstance().getWindowManager(mBizId);
                uiManager.onWindowLoaded(FlyBirdWindowActivityAdapter.this);
                valid = true;
            }
        } catch (Exception e) {
            StatisticManager.putFieldError("ex", e.getClass().getName(), e);
            LogUtils.printExceptionStackTrace(e);
        }
        return valid;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 收到新的intent,重新初始化
     */
    @Override
    public void onNewIntent(Intent intent) {
        // The result is ignored; a new intent re-registers this window with whichever paying trade
        // it names.
        init(intent);
    }

    @Override
    public void finish() {
    }

    /**
     * 广播界面状态
     */
    @Override
    public void onDestroy() {

        // On destroy, broadcasts UI status value 0 system-wide, and only if an activity was
        // attached.
        Intent intent = new Intent("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_ACTION");
        intent.putExtra("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_VALUE", 0);
        if (mActivity != null) {
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * 销毁数据
     */
    @Override
    public void dispose() {
        // Closes the activity, then resets the shared edit-mode helper and sets the cached window
        // size to -1.
        if (mActivity != null) {
            mActivity.finish();
        }
        BlockEditModeUtil.getInstance().dispose();
        UIPropUtil.WIN_HEIGHT = -1;
        UIPropUtil.WIN_WIDTH = -1;
    }
    
    @Override
    public void showLoading(final String... message) {
        // Nothing is shown once the activity is finishing; the dialog work runs on the UI thread.
        if (mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default text is used unless a first message is given; extra messages are
                // ignored.
                String msg = mActivity.getString(ResUtils.getStringId("mini_loading"));
                if (message != null && message.length > 0) {
                    msg = message[0];
                }
                // A dialog already showing only has its text updated, and only if the text
                // differs, so it is not shown again.
                if (mProgress != null && mProgress.isShowing()) {
                    if (!TextUtils.equals(mProgress.getProgressMessage(), msg)) {
                        mProgress.setMessage(msg);
                    }
                } else {
                    // In submit state dismissLoading keeps the old dialog, so it is reused here
                    // instead of creating a second one.
                    dismissLoading();
                    if (mProgress == null) {
                        mProgress = new MiniProgressDialog(mActivity, mBizId);
                    }
                    mProgress.setCancelable(false);
                    mProgress.setMessage(msg);
                    try {
                        // Any toast is cancelled first so it does not overlap the loading dialog.
                        // A failing show is recorded and swallowed.
                        CustomToast.cancalToast();
                        mProgress.show();
                    } catch (Exception e) {
                        StatisticManager.putFieldError("ex", e.getClass().getName(), e);
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
            }
        });
    }

    @Override
    public void dismissLoading() {
        // During a submit the dialog stays up, and is kept so that a later call can dismiss it.
        if (mProgress != null && !GlobalContext.getInstance().isSubmitState()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * 展示弹框
     * 
     */
    @Override
    public void showDialog(final String title, final String message, final String positiveButton, final FlybirdActionType positiveEvent, final String negativeButton, final FlybirdActionType negativeEvent) {
        // Skips showing when finishing. Clearing submit state first lets the dismissLoading and
        // removeMaskView calls below take effect.
        if (mActivity.isFinishing()) {
            return;
        }
        GlobalContext.getInstance().setIsSubmitState(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 错误弹屏,取消loading和mask
                dismissLoading();
                removeMaskView();
                // t holds the default error title when title is empty, and the empty string
                // otherwise.
                String t = "";
                if (TextUtils.isEmpty(title)) {
                    t = mActivity.getString(ResUtils.getStringId("mini_error_title_default"));
                }
                OnClickListener positiveListener = null;
                OnClickListener negativeListener = null;
                // A null event leaves that button without a listener. A clicked button forwards
                // its event, then dismisses the dialog unless the activity is finishing, ignoring
                // dismiss errors.
                if (positiveEvent != null) {
                    positiveListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDialogButtonClick(positiveEvent);
                            if (!mActivity.isFinishing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Throwable e) {
                                    // do nothing
                                }
                            }
                        }
                    };
                }
                if (negativeEvent != null) {
                    negativeListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 防止连续快速点击
                            if (mCurrentDialog != dialog) {
                                // The field is only replaced, never cleared. A fresh dialog always
                                // differs from it, so its first negative click goes through.
                                mCurrentDialog = dialog;
                                onDialogButtonClick(negativeEvent);
                                if (!mActivity.isFinishing()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Throwable e) {
                                        // do nothing
                                    }
                                }
                            }
                        }
                    };
                }
                SystemDefaultDialog.showDialog(mActivity, t, message, positiveButton, positiveListener, negativeButton, negativeListener);
            }
        });
    }

    /**
     * 弹框按钮点击回调函数
     * 
     */
    private void onDialogButtonClick(FlybirdActionType action) {
        // Dialog clicks are dropped when no listener is set or it has been collected.
        if (mListener != null && mListener.get() != null) {
            mListener.get().onEvent(action);
        }
    }

    /**
     * 多个按钮展示弹框
     */
    @Override
    public void showDialog(final String title, final String message, final List<FlybirdDialogButton> list) {
        // Clears submit state so removeMaskView, run on the UI thread, actually dismisses the
        // mask.
        GlobalContext.getInstance().setIsSubmitState(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeMaskView();
                showMultipleButtonDialog(mActivity, title, message, list);
            }
        });
    }

    /**
     * Maps buttons by position: the first becomes positive, the second negative and the third
     * neutral. Buttons beyond three are ignored, and an empty list shows only the message. Each
     * click forwards that button's action.
     */
    private Dialog showMultipleButtonDialog(Activity context, String title, String message, List<FlybirdDialogButton> buttons) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(message);
        for (int i = 0; i < buttons.size(); i++) {
            final FlybirdDialogButton db = buttons.get(i);
            if (i == 0) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, db.text, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogButtonClick(db.action);
                    }
                });
            } else if (i == 1) {
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, db.text, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogButtonClick(db.action);
                    }
                });
            } else if (i == 2) {
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, db.text, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogButtonClick(db.action);
                    }
                });
            }
        }
        dialog.show();
        return dialog;
    }

    @Override
    public void showToast(final String message, final String iconString) {
        // Clears submit state so the loading dialog and mask can be removed.
        GlobalContext.getInstance().setIsSubmitState(false);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // loading和mask都去掉
                dismissLoading();
                View layout = mActivity.findViewById(ResUtils.getId("flybird_layout"));
                if (layout != null) {
                    // The mask stays for 2000 ms after the toast appears and is then removed. This
                    // happens only if the container layout exists.
                    layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                removeMaskView();
                            } catch (Exception e) {
                                LogUtils.printExceptionStackTrace(e);
                            }
                        }
                    }, 2000);
                }
                // Icon choice by substring: "succ" anywhere gives the ok icon, else "fail" gives
                // the fail icon, else a centred text toast. For example, "pay_succ" gives the ok
                // icon.
                if (!TextUtils.isEmpty(iconString) && iconString.contains("succ")) {
                    CustomToast.showToast(mActivity, ResUtils.getDrawableId("mini_icon_ok"), message);
                } else if (!TextUtils.isEmpty(iconString) && iconString.contains("fail")) {
                    CustomToast.showToast(mActivity, ResUtils.getDrawableId("mini_icon_fail"), message);
                } else {
                    CustomToast.showTextToastCenter(mActivity, message);
                }

            }
        });
    }

    @Override
    public void openActivity(Intent intent, OnResultReceived callback) {
        try {
            if (callback != null) {
                // The callback only selects startActivityForResult with request code 0 over
                // startActivity. A launch failure is recorded and swallowed.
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
    public void startScroll() {
    }

    @Override
    public void updateProgressMessage(String message) {
    }

    /**
     * 判断是否全屏
     */
    private boolean isFullScreen(View flybirdView) {
        // A page is full screen only if its tag under the tag_view_nav id is Boolean true; a
        // missing or non-Boolean tag means not full screen.
        int mNavTagId = ResUtils.getResourceId(mActivity, "tag_view_nav", "id");
        return flybirdView.getTag(mNavTagId) instanceof Boolean && ((Boolean) flybirdView.getTag(mNavTagId)).booleanValue();
    }

    /**
     * 挂载页面
     * 
     */
    @Override
    public void showContentView(View flybirdView, int animType, FlybirdWindowFrame frame) {
        // The container layout is inflated only on the first page; later pages reuse it.
        if (mActivity.findViewById(ResUtils.getId("flybird_layout")) == null) {
            mActivity.setContentView(ResUtils.getLayoutId("flybird_layout"));
        }

        if (isFullScreen(flybirdView)) {
            flybirdView.setBackgroundColor(mActivity.getResources().getColor(ResUtils.getColorId("flybird_fullscreen_bg")));
        } else {
            flybirdView.setBackgroundColor(Color.WHITE);
        }
       

        // 容器
        final RelativeLayout layout = (RelativeLayout) mActivity.findViewById(ResUtils.getId("flybird_layout"));
        // oppo手机添加背景设置
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            layout.setBackgroundResource(ResUtils.getColorId("flybird_dark_transparent"));
        }
        // 动画
        int animIn, animOut;
        if (animType == ANIMATION_TYPE_PRE) {
            animIn = ResUtils.getAnimId("alipay_left_in");
            animOut = ResUtils.getAnimId("alipay_right_out");
        } else {
            animIn = ResUtils.getAnimId("alipay_right_in");
            animOut = ResUtils.getAnimId("alipay_left_out");
        }
        // A pending NEXT mode overrides the chosen direction once. For example, after
        // setAnimMode(NEXT), a call with NEXT still uses left-in and right-out, and the mode
        // returns to PRE.
        if (mCurrentAnimMode == ANIMATION_TYPE_NEXT) {
            mCurrentAnimMode = ANIMATION_TYPE_PRE;
            animIn = ResUtils.getAnimId("alipay_left_in");
            animOut = ResUtils.getAnimId("alipay_right_out");
        }

        // 构造新的Animation
        inAnimation = AnimationUtils.loadAnimation(getShowerActivity(), animIn);
        // The first page ignores the loaded animation and slides up over the screen height in 300
        // ms. For example, with height 1920 it moves from y 1920 to 0.
        if (mCurrentContentView == null) {
            int height = UIPropUtil.getScreenHeight(mActivity);
            inAnimation = new TranslateAnimation(0, 0, height, 0);
            inAnimation.setDuration(300);
        }
        final int finalAnimOut = animOut;
        // The end listener finishes the swap on the UI thread. It either caches the old
        // full-screen page as mPreView or removes it along with any earlier cache. It then makes
        // the new page current, removes the mask and clears FlybirdFrameStack's window state.
        inAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 移除旧的,设置当前的
                        if (mCurrentContentView != null && layout != null) {
                            // This caching test must match the ones in the delayed runnable and
                            // addViewToMainLayout. Otherwise the cached page would be removed,
                            // animated or backed inconsistently.
                            if (isFullScreen(mCurrentContentView) && !isFullScreen(flybirdView) && !frame.isNoBack() && animType != FlyBirdWindowActivityAdapter.ANIMATION_TYPE_PRE) {
                                mPreView = mCurrentContentView;
                            } else {
                                removeViewFromMainLayout(mCurrentContentView);
                                if (mPreView != null) {
                                    // 最多前一个前面的view缓存
                                    removeViewFromMainLayout(mPreView);
                                    mPreView = null;
                                }
                            }
                        }
                        mCurrentContentView = flybirdView;

                        if (isFullScreen(flybirdView)) {
                            flybirdView.setBackgroundColor(mActivity.getResources().getColor(ResUtils.getColorId("flybird_fullscreen_bg")));
                        } else {
                            flybirdView.setBackgroundColor(Color.WHITE);
                        }

                        removeMaskView();

                        FlybirdFrameStack.clearWin();
                    }
                });
            }
        });
        mActivity.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 距上次动画不足500ms时延后执行
        long delayTime = 20;
        long time = System.currentTimeMillis();
        if (time - mStartAnimTime < 500) {
            delayTime = 500 - (time - mStartAnimTime);
        }
        LogUtils.record(1, "phonecashiermsp", "FlyBirdWindowActivityAdapter.showContentView", "delayTime:" + delayTime);
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 添加到主界面中
                if (flybirdView.getParent() == null) {
                    addViewToMainLayout(flybirdView, frame, animType);
                } else {
                    removeMaskView();
                }

                // 开始动画
                dismissLoading();
                flybirdView.setVisibility(View.VISIBLE);
                if (mCurrentContentView != null) {
                    // When the old full-screen page is cached, only the new page animates in and
                    // the old one stays put.
                    if (isFullScreen(mCurrentContentView) && !isFullScreen(flybirdView) && !frame.isNoBack() && animType != FlyBirdWindowActivityAdapter.ANIMATION_TYPE_PRE) {
                        // 保留前一个view作缓存,只对新view执行动画
                        flybirdView.startAnimation(inAnimation);
                    } else {
                        Animation oututAnimation = AnimationUtils.loadAnimation(getShowerActivity(), finalAnimOut);
                        // When going back (PRE) from a non-full-screen page to a full-screen one,
                        // the old page's out-animation end removes it and makes the new page
                        // current.
                        if (isFullScreen(flybirdView) && !isFullScreen(mCurrentContentView) && animType == FlyBirdWindowActivityAdapter.ANIMATION_TYPE_PRE) {
                            oututAnimation.setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    removeViewFromMainLayout(mCurrentContentView);
                                    mCurrentContentView = flybirdView;
                                }
                            });
                        } else {
                            flybirdView.startAnimation(inAnimation);
                        }
                        // The old page animates out at the same time as the new page animates in.
                        mCurrentContentView.startAnimation(oututAnimation);
                    }
                } else {
                    // 启动屏动画
                    if (showStartAnim) { // 有开场动画使用开场动画,否则就使用透明
                        layout.startAnimation(inAnimation);
                    } else {
                        removeMaskView();
                        mCurrentContentView = flybirdView;
                        showStartAnim = true;
                    }
                }
                // 隐藏标题栏
                View title = mActivity.findViewById(ResUtils.getId("flybird_title_layout"));
                title.setVisibility(View.GONE);
            }

        }, delayTime);

        // Records the time when the transition is scheduled, not when it runs, so the 500 ms
        // spacing counts from calls.
        mStartAnimTime = System.currentTimeMillis();
    }

    /**
     * 将框架显示到主界面中
     */
    private void addViewToMainLayout(View flybirdView, FlybirdWindowFrame frame, int animType) {
        RelativeLayout mainLayout = (RelativeLayout) mActivity.findViewById(ResUtils.getId("flybird_layout"));
        // Each page gets its own bottom-aligned wrapper, which removeViewFromMainLayout later
        // removes as a unit. Full-screen pages fill the wrapper and others wrap their content.
        RelativeLayout layout = new RelativeLayout(mActivity);
        if (isFullScreen(flybirdView)) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(flybirdView, layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(flybirdView, layoutParams);
            // 前一个页面为全屏时使用半透明背景
            if (mCurrentContentView != null && isFullScreen(mCurrentContentView) && !isFullScreen(flybirdView) && !frame.isNoBack() && animType != FlyBirdWindowActivityAdapter.ANIMATION_TYPE_PRE) {
                layout.setBackgroundResource(ResUtils.getColorId("flybird_dark_transparent"));
            }
        }

        // 防止view盖住
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 完全截断.
                return true;
            }
        });
        mainLayout.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 移除底部的view
     */
    private void removeViewFromMainLayout(View currentView) {
        // Removes the page from its wrapper and the wrapper from the container. This relies on
        // every page being wrapped by addViewToMainLayout. A page without a parent is left alone.
        if (currentView.getParent() != null) {
            ViewGroup group = (ViewGroup) currentView.getParent();
            group.removeView(currentView);
            RelativeLayout mainLayout = (RelativeLayout) mActivity.findViewById(ResUtils.getId("flybird_layout"));
            mainLayout.removeView(group);
        }
    }

    @Override
    public Activity getShowerActivity() {
        return mActivity;
    }

    @Override
    public void setOnFormEventLinstener(FlybirdOnFormEventListener listener) {
        // Replaces any earlier listener.
        mListener = new WeakReference<FlybirdOnFormEventListener>(listener);
    }

    @Override
    public void addMaskView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and reused. On special devices both the image and the dialog window
                // get a fully transparent background.
                if (mMaskDialog == null) {
                    mMaskDialog = new Dialog(mActivity, ResUtils.getStyleId("ProgressDialog"));
                    maskImageView = new ImageView(mActivity);
                    if (MiniProgressDialog.isSpecialDevice()) {
                        maskImageView.setBackgroundColor(0);
                        mMaskDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    } else {
                        maskImageView.setBackgroundColor(ResUtils.getColorId("flybird_mask_dialog_bg"));
                    }

                }
                // Non-cancelable, so neither back nor an outside touch dismisses it; only
                // removeMaskView does.
                mMaskDialog.show();
                mMaskDialog.setCanceledOnTouchOutside(false);
                mMaskDialog.setCancelable(false);
            }
        });

    }

    @Override
    public void removeMaskView() {
        // 如果是loading,不需要去除mask
        if (!GlobalContext.getInstance().isSubmitState()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMaskDialog != null) {
                        try {
                            mMaskDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public View getCurrentView() {
        // Null until the first page's animation or no-animation path completes.
        return mCurrentContentView;
    }

    @Override
    public void setAnimMode(int mode) {
        mCurrentAnimMode = mode;
    }

}
