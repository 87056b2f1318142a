/*
 * Lays a status overlay (CommonAssembleView) over a FrameLayout host once inflation finishes, then
 * switches it between loading, no-data and no-network screens or hides it. Callers drive it either
 * by calling the show and dismiss methods directly or by posting CommonAssembleEvent on a bus
 * passed to setEventBus. That subscription is dropped once the host detaches from its window.
 * Display changes go through a main-looper Handler so they run on the UI thread; only showLoading
 * runs inline when the caller is already on the main thread. A retry tap on the no-data or
 * no-network screen posts a RETRY event and also calls the retry listener.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.widget.layout.IAliTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.taobao.uikit.feature.callback.DetachedWindowCallback;
import com.taobao.uikit.feature.callback.FinishInflateCallback;
import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.utils.UIKITLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class CommonAssembleFeature extends AbsFeature<FrameLayout> implements FinishInflateCallback, DetachedWindowCallback {
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread the
     * caller is on.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 公共Loading组件，包括无数据，无网，以及loading操作，以消息通知方式接收
     */
    protected CommonAssembleView mCommonAssembleView;
    /**
     * Invoked with a null View argument, so an implementation must not rely on the view it
     * receives.
     */
    private View.OnClickListener mRetryListener;
    /**
     * Used both to receive events through onEvent and to post RETRY when the retry button is
     * tapped.
     */
    private EventBus mCommonAssembleEventBus;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public void setHost(FrameLayout host) {
        super.setHost(host);
    }


    @Override
    public void beforeFinishInflate() {

    }

    @Override
    public void afterFinishInflate() {
        // Prevents a second overlay on repeated inflate callbacks; if the host had no children the
        // field is still null and the next call tries again.
        if (mCommonAssembleView == null){
            addCommonView();
        }
    }


    @Override
    public void beforeOnDetachedFromWindow() {

    }

    @Override
    public void afterOnDetachedFromWindow() {
        // Nothing in this class registers again after this, so events stop arriving unless
        // setEventBus is called again.
        if (mCommonAssembleEventBus != null){
            mCommonAssembleEventBus.unregister(this);
        }
        UIKITLog.d(this.getClass().getSimpleName(),"afterOnDetachedFromWindow");
    }

    /**
     * Registering makes onEvent receive posted CommonAssembleEvents; a bus set earlier is not
     * unregistered when it is replaced here.
     */
    public void setEventBus(EventBus eventBus){
        this.mCommonAssembleEventBus = eventBus;
        if (mCommonAssembleEventBus != null){
            mCommonAssembleEventBus.register(this);
        }
    }

    public void setOnRetryListener(View.OnClickListener listener){
        this.mRetryListener = listener;
    }

    /**
     * Returns the view itself if it is a title bar, else the first direct child that is one, else
     * null; only one level of children is searched.
     */
    private IAliTitleBarView isContactTitle(ViewGroup mainview){
        if (mainview == null){
            return null;
        }
        if (mainview instanceof IAliTitleBarView){
            return (IAliTitleBarView) mainview;
        }
        for (int i = 0; i < mainview.getChildCount(); i++){
            if (mainview.getChildAt(i) instanceof IAliTitleBarView){
                return (IAliTitleBarView) mainview.getChildAt(i);
            }
        }
        return null;
    }

    private void addCommonView(){
        // With no child to overlay, nothing is added and mCommonAssembleView stays null.
        if (getHost().getChildCount() == 0){
            return;
        }
        // Only the host's first child is examined for a title bar.
        View mainview = getHost().getChildAt(0);
        mCommonAssembleView = new CommonAssembleView(getHost().getContext());
        mCommonAssembleView.setVisibility(View.VISIBLE);

        if (mainview instanceof ViewGroup){
            IAliTitleBarView title = isContactTitle((ViewGroup) mainview);
            if (title != null){
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Pushes the overlay below the title bar so the bar stays visible, e.g. a title
                // measuring 48 px gives a top margin of 48.
                param.topMargin = title.getMeasureHeight();
                getHost().addView(mCommonAssembleView,param);
                return;
            }
        }

        // Without a title bar the overlay fills the whole host; it is added last, so the
        // FrameLayout draws it above the existing child.
        getHost().addView(mCommonAssembleView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void showLoading(){
        // Off the main thread the work is posted; on the main thread it runs immediately, ahead of
        // any show or dismiss still waiting in the queue.
        if (Looper.myLooper() != Looper.getMainLooper()){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCommonAssembleView != null){
                        mCommonAssembleView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
                    }
                }
            });
            return;
        }
        if (mCommonAssembleView != null) {
            mCommonAssembleView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
        }
    }

    /**
     * Runs on the calling thread, unlike the show methods, and does nothing before the overlay
     * exists.
     */
    public void setLoadingStyle(int style) {
        if (mCommonAssembleView != null) {
            mCommonAssembleView.setLoadingStyle(style);
        }
    }

    public void showNoData(){
        // Always posted, even from the main thread, so the change happens after the current
        // message finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCommonAssembleView != null){
                    mCommonAssembleView.show(CommonViewContexts.NO_DATA)
                            .handler(new AlibabaNoView.OnNoViewCallBack() {
                                @Override
                                public void tryAgainHandler() {
                                    // This instance is also subscribed, but onEvent has no RETRY
                                    // case, so it ignores its own retry event.
                                    if (mCommonAssembleEventBus != null){
                                        mCommonAssembleEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.RETRY));
                                    }
                                    if (mRetryListener != null){
                                        // The bus and the listener are notified independently;
                                        // either, both or neither may be set.
                                        mRetryListener.onClick(null);
                                    }
                                }
                            });
                }
            }
        });
    }

    public void showNoNet(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCommonAssembleView != null){
                    mCommonAssembleView.show(CommonViewContexts.NO_NET)
                            .handler(new AlibabaNoView.OnNoViewCallBack() {
                                @Override
                                public void tryAgainHandler() {
                                    if (mCommonAssembleEventBus != null){
                                        mCommonAssembleEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.RETRY));
                                    }
                                    if (mRetryListener!=null){
                                        mRetryListener.onClick(null);
                                    }
                                }
                            });
                }
            }
        });
    }

    public void dismissCommon(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCommonAssembleView != null){
                    // Hides the overlay only; the show methods are what bring a screen back.
                    mCommonAssembleView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * MainThread mode delivers on the UI thread, so showLoading takes its inline path. Priority 1
     * puts this subscriber ahead of default-priority subscribers for the same event.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.MainThread)
    public void onEvent(CommonAssembleEvent commonAssembleEvent){
        // RETRY has no case and is ignored; both load-success actions simply hide the overlay.
        switch (commonAssembleEvent.getAction()){
            case LOADING:{
                showLoading();
            }break;
            case ON_DATA_LOAD:{
                dismissCommon();
            }break;
            case ON_DATA_LOAD_MORE:{
                dismissCommon();
            }break;
            case NO_DATA:{
                showNoData();
            }break;
            case NO_NET:{
                showNoNet();
            }break;
            case DISMISS:{
                dismissCommon();
            }break;
        }
    }

}
