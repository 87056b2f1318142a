/*
 * Renders the window flow of one business id on screen and ends it. The frame stack notifies this
 * manager when its top frame changes, and onFrameChanged chooses a rendering path by window type:
 * loading, toast, dialog, reused view, or a view built from a template. All view work is posted to
 * a Handler on the main looper. Onload actions run at once, or later through a MsgSubject message
 * of type 15. Exit and disposal report results as MsgSubject messages. Every path shares the
 * inherited mCurrentFormShower, and rendering waits up to 5 seconds on uiStateLock for it to
 * appear.
 */
package com.alipay.android.app.flybird.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.BaseWindowManager;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdEventHandler;
import com.alipay.android.app.json.JSONArray;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.ResultStatus;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.statistic.value.LogFieldEndCode;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FlybirdWindowManager extends BaseWindowManager {
    public static Object lock = FlybirdWindowManager.class;
    private String mTradeNo;
    private Context mContext;
    /**
     * Bound to the main looper, so every posted runnable touches views on the UI thread whatever
     * thread called in. disposeUI sets it to null.
     */
    private Handler mHandler;
    /**
     * Holds the window frames. This manager observes it, so each change reaches onDataChange and
     * then onFrameChanged.
     */
    private FlybirdFrameStack mFrameStack;

    /**
     * Sets up the context, the main-thread handler and the frame stack, then registers as the
     * stack's observer. The event listener is created before FlybirdEventHandler because the
     * handler is built with it.
     */
    public FlybirdWindowManager(int bizId, String externalInfo) {
		mBizId = bizId;
        mContext = GlobalContext.getInstance().getContext();
        mHandler = new Handler(Looper.getMainLooper());
        mPackageName = mContext.getPackageName();
        GlobalContext.getInstance().setmTradeNo(mTradeNo);
        mFrameStack = new FlybirdFrameStack();
        mFrameStack.addDataSourceObserver(this);
        mEventListener = new FlybirdEventListener(this);
        mFbEventHandler = new FlybirdEventHandler(this, mBizId, mContext, mEventListener);
    }

    /**
     * A null action is ignored. With a positive delay, onEvent is wrapped in a Runnable and sent
     * as a type 15 MspMessage after that many milliseconds. Otherwise it runs at once on the
     * calling thread. For example, a toast whose time is 2000 passes delay 2000, so its act fires
     * once the toast period has passed.
     */
    @Override
    public void executeOnloadAction(final FlybirdActionType aType) {
        if (aType != null) {
            int delayTime = aType.getDelayTime();
            if (delayTime > 0) {
                final MspMessage msg = new MspMessage();
                msg.mBizId = mBizId;
                msg.mType = 15;
                msg.mObj = new Runnable() {

                    @Override
                    public void run() {
                        // disposeUI sets mContext to null, so an action whose delay outlasts
                        // disposal is skipped here.
                        if (mContext != null) {
                            onEvent(aType);
                        }
                    }
                };
                MsgSubject.getInstance().distributeMessage(msg, delayTime);
            } else {
                onEvent(aType);
            }
        }
    }

    /**
     * isReloadByStack is not consulted, so every stack change re-renders through onFrameChanged.
     */
    @Override
    public void onDataChange(FlybirdFrameStack frameStack, FlybirdWindowFrame dataFrame, boolean isReloadByStack) throws AppErrorException {
        onFrameChanged(dataFrame);
    }

    /**
     * Clears the frame stack before leaving. An empty result falls back to the trade's end result.
     * Pending event state is cleaned, then a type 16, what 2007 message carries the result to the
     * message subject.
     */
    @Override
    public void exit(String result) {
        getFrameStack().clearDataStack();
        if (TextUtils.isEmpty(result)) {
            result = TradeManager.getInstance().getEndResult(mBizId);
        }
        mFbEventHandler.beforeFrameChangedClean();
        MspMessage msg = new MspMessage();
        msg.mBizId = mBizId;
        msg.mType = 16;
        msg.mWhat = 2007;
        msg.mObj = result;
        MsgSubject.getInstance().distributeMessage(msg);
    }

    @Override
    public FlybirdFrameStack getFrameStack() {
        return mFrameStack;
    }

    /**
     * Resets the submit state first. Trades marked no-loading return without any dialog. A
     * NetErrorException becomes a two-button network dialog. Any other throwable, including null,
     * becomes a one-button app-error dialog.
     */
    @Override
    public void onException(Throwable exception) throws AppErrorException {
        GlobalContext.getInstance().setIsSubmitState(false);
        Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
        //无界面时不展示异常信息
        if (trade.isNoLoading())
            return;
        LogUtils.record(4, "phonecashiermsp#flybird", "MiniWindowManager.onException", "has been executed");
        // Builds the main container through the base class when no form shower is set or no
        // exception was given.
        if (mCurrentFormShower == null || exception == null) {
            createMainContainer();
        }
        if (exception instanceof NetErrorException) {
            ResultCodeInstance.getInstance().setNetError(true);
            Context context = GlobalContext.getInstance().getContext();

            String message = exception.getMessage();
            boolean isNetError = false;
            // Both branches use the same weak-network text. They differ only in that the stored
            // error code is compared with PAY_NETWORK_ERROR. On a match, isNetError becomes true.
            // Otherwise the net error code is set to NETWORK_ERROR.
            if (TextUtils.isEmpty(message)) {
                String errorCode = ResultCodeInstance.getInstance().getErrorCode();
                if (!TextUtils.isEmpty(errorCode) && errorCode.equals(ResultStatus.PAY_NETWORK_ERROR.getStatus() + "")) {
                    message = context.getString(ResUtils.getStringId("mini_net_error_weak"));
                    isNetError = true;
                } else {
                    message = context.getString(ResUtils.getStringId("mini_net_error_weak"));
                    ResultCodeInstance.getInstance().setNetErrorCode(ResultStatus.NETWORK_ERROR.getStatus() + "");
                } 
            }
            // The final text merges the message with the exception's own error code. This holds
            // even when the message came from the exception.
            message = ExceptionUtils.createExceptionMsg(message, ((NetErrorException)exception).getErrorCode());
            // isNetError decides whether the dialog's leave button runs PayNetworkError or a plain
            // Exit.
            alertNetEerror(message, isNetError);
            
        } else {
            alertAppError(exception);
        }
    }

    /**
     * Posts through a message tagged with this manager, so dispose can drop the dialog if it has
     * not run yet. Nothing is shown when the shower or the context is null at run time.
     */
    private void alertAppError(final Throwable exception) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.alertAppError.new Runnable().run", "alertAppError");
                Context context = GlobalContext.getInstance().getContext();
                if (mCurrentFormShower != null && context != null) {
                    String message = exception != null ? exception.getMessage() : null;
                    boolean errorFlag = TextUtils.isEmpty(message);
                    // A missing or empty exception message is replaced by the generic app-error
                    // text combined with code 1.
                    if (errorFlag) {
                        message = ExceptionUtils.createExceptionMsg(context.getString(ResUtils.getStringId("mini_app_error")), 1);
                    }
                    String btnOk = context.getString(ResUtils.getStringId("msp_btn_ok"));
                    // The only button exits the flow, logged with the common app-error end code.
                    FlybirdActionType action = new FlybirdActionType(FlybirdActionType.Type.Exit);
                    action.setmLogFieldEndCode(LogFieldEndCode.LOGFIELD_ENDCODE_APPERROR_COMMON);
                    mCurrentFormShower.showDialog(null, message, btnOk, action, null, null);
                }
            }
        };
        mHandler.sendMessage(getPostRunnableMsg(run));
    }
    
    /**
     * Hides the previous page's loading indicator, then shows a two-button dialog. Like
     * alertAppError, it is posted as a tagged message and skipped when the shower or context is
     * missing.
     */
    private void alertNetEerror(final String msg, final boolean isPayError) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.alertNetError.new Runnable().run", "alertNetError");
                mFbEventHandler.hidePrePageLoading();
                Context context = GlobalContext.getInstance().getContext();
                if (mCurrentFormShower != null && context != null) {
                    String message = msg;
                    if (TextUtils.isEmpty(message)) {
                        message = context.getString(ResUtils.getStringId("mini_net_error_weak"));
                    }
                    // The local names are swapped relative to their resources. The first dialog
                    // button gets the mini_cancel text with the exit action, and the second gets
                    // the mini_redo text with the Redo action.
                    String btnExit = context.getString(ResUtils.getStringId("mini_redo"));
                    String btnRedo = context.getString(ResUtils.getStringId("mini_cancel"));
                    FlybirdActionType exitAction = new FlybirdActionType(FlybirdActionType.Type.Exit);
                    if (isPayError) { //快捷支付弹出框
                        exitAction = new FlybirdActionType(FlybirdActionType.Type.PayNetworkError);
                    }
                    exitAction.setmLogFieldEndCode(LogFieldEndCode.LOGFIELD_ENDCODE_NETERROR_RPC);
                    FlybirdActionType action = new FlybirdActionType(FlybirdActionType.Type.Redo);
                    mCurrentFormShower.showDialog(null, message, btnRedo, exitAction, btnExit, action);
                }
            }
        };
        mHandler.sendMessage(getPostRunnableMsg(run));
    }

    /**
     * Message.obtain makes run the message callback. obj is set to this so that
     * removeCallbacksAndMessages(this) in dispose removes it. Runnables sent with plain post()
     * carry no such token and are not removed.
     */
    private Message getPostRunnableMsg(Runnable run) {
        Message msg = Message.obtain(mHandler, run);
        msg.obj = this;
        return msg;
    }

    /**
     * Dispatches on the frame's window type: 0 loading, 2 toast, 3 dialog, 11 content with no
     * view, and otherwise either a cached view or a new view from the template. Parsing and
     * network-side steps run on the calling thread, and only view calls are posted to the main
     * looper.
     */
    @Override
    public void onFrameChanged(final FlybirdWindowFrame frameData) throws AppErrorException {
        super.onFrameChanged(frameData);
        GlobalContext.updateCurrentWinTpName(frameData.getmTpId());
        StatisticManager.onConvertTime();
        mFbEventHandler.beforeFrameChangedClean();
        int type = frameData.getWindowType();
        if (type == 0) {
            if (mCurrentFormShower != null) {
                // The check at run time makes sure the frame is still on top of the stack, so a
                // frame replaced before the post runs shows no loading.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getFrameStack() != null && getFrameStack().peekFrame() == frameData) {
                            mCurrentFormShower.showLoading();
                            LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.onFrameChanged", "LauncherApplication startup : loading");
                        }
                    }
                });
            } else {
                // Without a shower there is nowhere to show loading, so the flow exits with the
                // default end result.
                exit(null);
            }
        } else {
            // Only trades that show UI wait. The wait lasts at most 5000 ms, and wait releases
            // uiStateLock meanwhile. If no shower appears, the flow exits and ActivityNotStartExit
            // is recorded.
            Trade trade = TradeManager.getInstance().getTradeByBizId(mBizId);
            if (!trade.isNoLoading()) {
                synchronized (uiStateLock) {
                    if (mCurrentFormShower == null) {
                        try {
                            uiStateLock.wait(5000);
                        } catch (InterruptedException e) {
                            LogUtils.printExceptionStackTrace(e);
                            StatisticManager.putFieldError("ex","createMainContainer",e);
                        }
                    }

                    if (mCurrentFormShower == null && mHandler != null) {
                        exit(null);
                        StatisticManager.putFieldError("ex","ActivityNotStartExit","ActivityNotStartExit");
                        return;
                    }
                }
            }

            LogAgent.onFormStart();
            if (type == 2) {//toast
                long start = System.currentTimeMillis();
                JSONObject windowData = frameData.getmWindowData();
                JSONObject actObj = windowData.optJSONObject("act");
                // The toast stays up 2000 ms by default, or for the "time" value when the key is
                // present.
                int time = 2000;
                if (windowData.has("time")) {
                    time = windowData.optInt("time");
                }
                StatisticManager.onParseTime(System.currentTimeMillis() - start);
                // Toasts have no fill or show phase to measure, so 1 is recorded for those
                // timings.
                StatisticManager.onFillTime(1);
                StatisticManager.onShowTime(1);
                StatisticManager.onShowWin("TOAST");
                final String msg = windowData.optString("msg");
                final String iconString = windowData.optString("img");
                // Loading is left alone for ajax frames, which update the current page without
                // replacing it.
                if (!frameData.isAjax())
                    mFbEventHandler.hidePrePageLoading();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty msg shows no toast. Instead, for non-ajax frames, it just
                        // dismisses loading.
                        if (!TextUtils.isEmpty(msg) && mCurrentFormShower != null) {
                            mCurrentFormShower.showToast(msg, iconString);
                        } else if (!frameData.isAjax() && mCurrentFormShower != null) {
                            mCurrentFormShower.dismissLoading();
                        }
                    }
                });

                // The mask view is removed after the same toast time, again only for non-ajax
                // frames.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!frameData.isAjax() && mCurrentFormShower != null)
                            mCurrentFormShower.removeMaskView();
                    }
                }, time);
                // Length above 2 skips an empty object, whose string form "{}" has two characters.
                // The act runs after the toast time.
                if (actObj != null && actObj.toString().length() > 2) {
                    FlybirdActionType aType = new FlybirdActionType();
                    aType.parseAction(actObj);
                    aType.setIsAjax(frameData.isAjax());
                    aType.setDelayTime(time);
                    executeOnloadAction(aType);
                }

                JSONObject onLoadObj = frameData.getmOnloadData();
                if (onLoadObj != null) {
                    FlybirdActionType aType = new FlybirdActionType();
                    aType.parseAction(onLoadObj);
                    aType.setIsAjax(frameData.isAjax());
                    executeOnloadAction(aType);
                }
            } else if (type == 3) {//提示框
                mFbEventHandler.hidePrePageLoading();
                JSONObject windowData = frameData.getmWindowData();
                String msg = windowData.optString("msg");
                JSONArray jA = windowData.getJSONArray("btns");
                if (jA != null && jA.length() > 0) {
                    JSONObject btnobj = (JSONObject) jA.get(0);
                    String txt = btnobj.optString("txt");
                    JSONObject actObj = btnobj.optJSONObject("act");
                    FlybirdActionType tmpAction1 = new FlybirdActionType();
                    tmpAction1.parseAction(actObj);
                    StatisticManager.onParseTime(1);
                    StatisticManager.onFillTime(1);
                    StatisticManager.onShowTime(1);
                    StatisticManager.onShowWin("FRAME_DIALOG");
                    if (jA.length() == 2) {
                        JSONObject btnobj1 = (JSONObject) jA.get(1);
                        String txt1 = btnobj1.optString("txt");
                        JSONObject actObj1 = btnobj1.optJSONObject("act");
                        FlybirdActionType tmpAction2 = new FlybirdActionType();
                        tmpAction2.parseAction(actObj1);
                        mCurrentFormShower.showDialog("", msg, txt, tmpAction1, txt1, tmpAction2);
                    } else if (jA.length() > 2) {//多按钮
                        int len = jA.length();
                        List<FlybirdDialogButton> dialogButtons = new ArrayList<FlybirdDialogButton>();
                        FlybirdDialogButton dbtnFirst = new FlybirdDialogButton();
                        dbtnFirst.text = txt;
                        dbtnFirst.action = tmpAction1;
                        dialogButtons.add(dbtnFirst);
                        for (int j = 1; j < len; j++) {
                            FlybirdDialogButton dbtn = new FlybirdDialogButton();
                            JSONObject btnobjs = (JSONObject) jA.get(j);
                            dbtn.text = btnobjs.optString("txt");
                            JSONObject aactObj = btnobjs.optJSONObject("act");
                            FlybirdActionType atype = new FlybirdActionType();
                            atype.parseAction(aactObj);
                            dbtn.action = atype;
                            dialogButtons.add(dbtn);
                        }
                        mCurrentFormShower.showDialog("", msg, dialogButtons);
                    } else {
                        mCurrentFormShower.showDialog("", msg, txt, tmpAction1, null, null);
                    }
                }
                // Runs after any dialog request, with its own parsed delay.
                JSONObject onLoadObj = frameData.getmOnloadData();
                if (onLoadObj != null) {
                    FlybirdActionType aType = new FlybirdActionType();
                    aType.parseAction(onLoadObj);
                    aType.setIsAjax(frameData.isAjax());
                    executeOnloadAction(aType);
                }
            } else if (type == 11) {
                if (mCurrentFormShower != null) {
                    mCurrentFormShower.showContentView(null, 0, frameData);
                }
            } else if (frameData.getmContentView() == null) {
                JSONObject onLoadObj = frameData.getmOnloadData();
                FlybirdActionType aType = new FlybirdActionType();
                if (onLoadObj != null) {
                    aType.parseAction(onLoadObj);
                    aType.setIsAjax(frameData.isAjax());
                    // Actions that are not delay events run before rendering. Delay events are
                    // kept and run 300 ms after the new view is shown.
                    if (!aType.isDelayEventType()) {
                        executeOnloadAction(aType);
                    }
                }
                JSONObject templateContentData = frameData.getmTemplateContentData();
                // Template data is passed as its JSON string, or as "" when the frame has none.
                String dataStr = templateContentData == null ? "" : templateContentData.toString();
                if (templateContentData != null) {
                    // The trade's finger-pay flag is only ever set to true here, never cleared.
                    boolean isFingerPay = templateContentData.optBoolean("fingerPay", false);
                    if (isFingerPay) {
                        trade.setIsFingerPay(isFingerPay);
                    }
                }
                mFbEventHandler.hidePrePageLoading();
                long start = System.currentTimeMillis();
                boolean hasCreate;
                try {
                    // Template handling runs on the calling thread. If it throws, the
                    // mini_app_error text with code 6 is reported through sendUiMsgWhenException,
                    // and no view is built.
                    hasCreate = MspAssistUtil.handleBirdResponse(frameData.getmTplString(), frameData.getmTpId(), mCurrentFormShower.getShowerActivity(), dataStr, mEventListener);
                } catch (Exception e) {
                    String message = mCurrentFormShower.getShowerActivity().getString(ResUtils.getStringId("mini_app_error"));
                    StatisticManager.putFieldError("de", "handlebirdresponse_error", e, "template_error:" + e.getClass().getName());
                    ExceptionUtils.sendUiMsgWhenException(mBizId, new AppErrorException(ExceptionUtils.createExceptionMsg(message, 6)));
                    return;
                }
                long t = System.currentTimeMillis() - start;
                StatisticManager.onParseTime(t);
                StatisticManager.onShowWin(frameData.getmTpId());
                if (hasCreate) {
                    // Hides the keyboard, generates the view, shows it with mode 1 and caches it
                    // on the frame. Returning to this frame later then takes the reuse branch
                    // below. Any failure is reported for this business id.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideKeyBoard();
                                long start = System.currentTimeMillis();
                    			View returnView = MspAssistUtil.generateView(frameData.getmTpId(), frameData.getmTplString(), frameData.getmTemplateContentData(), null, 
                                        mCurrentFormShower.getShowerActivity(), mEventListener, null, trade.getKeyboardStatus());
                                StatisticManager.onFillTime(System.currentTimeMillis() - start);
                                long s = System.currentTimeMillis();
                                mCurrentFormShower.showContentView(returnView, 1, frameData);
                                long delta = System.currentTimeMillis() - s;
                                LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManger.mHandler.post.run", "show view time" + delta + "msms");
                                StatisticManager.onShowTime(delta);
                                frameData.setmContentView(returnView);
                                if (onLoadObj != null && aType.isDelayEventType()) {
                                    aType.setDelayTime(300);
                                    executeOnloadAction(aType);
                                }
                            } catch (Exception e) {
                                ExceptionUtils.sendUiMsgWhenException(mBizId, e);
                            }
                        }
                    });
                } else {
                    // The template was not accepted, so a system error with code 6 is raised
                    // instead of a view.
                    String message = mCurrentFormShower.getShowerActivity().getString(ResUtils.getStringId("flybird_system_error"));
                    ExceptionUtils.sendUiMsgWhenException(mBizId, new AppErrorException(ExceptionUtils.createExceptionMsg(message, 6)));
                }
            } else {
                // Reuse branch: the frame already has a view. Its reload is triggered with empty
                // data "{}", and the same view is shown again with mode 0.
                StatisticManager.onParseTime(1);
                StatisticManager.onFillTime(1);
                StatisticManager.onShowWin(frameData.getmTpId());
                MspAssistUtil.callOnreload("{}", frameData.getmContentView());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long s = System.currentTimeMillis();
                            mCurrentFormShower.showContentView(frameData.getmContentView(), 0, frameData);
                            StatisticManager.onShowTime(System.currentTimeMillis() - s);
                        } catch (Exception e) {
                            ExceptionUtils.sendUiMsgWhenException(mBizId, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the soft keyboard at the activity level. It also hides it by the current view's window
     * token, but only when a current view exists.
     */
    private void hideKeyBoard() {
        MspAssistUtil.hideKeyboard(mCurrentFormShower.getShowerActivity());
        if (mCurrentFormShower.getCurrentView() != null) {
            UIPropUtil.hideKeybroad(mCurrentFormShower.getCurrentView().getWindowToken(), mCurrentFormShower.getShowerActivity());
        }
    }

    /**
     * Tears down the base UI, the shower, the SMS reader and the result codes, then clears the
     * context, handler and shower. Any exception is logged, not rethrown, so teardown finishes
     * quietly. Clearing mContext also stops delayed onload actions from running.
     */
    @Override
    protected void disposeUI() {
        try {
            super.disposeUI();
            if (mCurrentFormShower != null) {
                mCurrentFormShower.dismissLoading();
                mCurrentFormShower.dispose();
            }
            MiniSmsReaderHandler.dispose();
            ResultCodeInstance.getInstance().dispose();
            mContext = null;
            mHandler = null;
            mCurrentFormShower = null;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Drops pending tagged alert messages first, then posts disposeUI so it runs on the main
     * thread after runnables already queued.
     */
    @Override
    public void dispose() {
        LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose " + " handler " + mHandler);
        mHandler.removeCallbacksAndMessages(FlybirdWindowManager.this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            	FlybirdWindowManager.this.disposeUI();
            }
        });
    }

    /**
     * Same order as dispose(), but once the UI is gone it sends the given result message.
     * Listeners therefore receive it only after disposal has finished.
     */
    @Override
    public void dispose(final int bizId, final int what, final Object result, final int type) {
        LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdWindowManager.dispose", getClass().getSimpleName() + " dispose " + " handler " + mHandler);
        // 先清消息队列
        mHandler.removeCallbacksAndMessages(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                disposeUI();
                exit(bizId, what, result, type);
            }
        });
    }

    /**
     * Sends the message at once with the caller's business id, type, what and result. Unlike
     * exit(String), it does not touch the frame stack.
     */
    private void exit(int bizId, int what, Object result, int type) {
        MspMessage mspMsg = new MspMessage();
        mspMsg.mBizId = bizId;
        mspMsg.mType = type;
        mspMsg.mWhat = what;
        mspMsg.mObj = result;
        MsgSubject.getInstance().distributeMessage(mspMsg);
    }
    
}
