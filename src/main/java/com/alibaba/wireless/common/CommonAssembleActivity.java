/*
 * Gives subclass screens a shared status overlay for loading, no data and no network, stacked over
 * their content. createCommonContentView must run first: it wraps the content in a FrameLayout,
 * adds a CommonAssembleView on top and keeps that view in a field. The show and dismiss methods
 * read that field. They post to the main thread, so they can be called from any thread, and they
 * do nothing if the overlay was never created. The retry actions of the no-data and no-network
 * views call reload, which subclasses override.
 */
package com.alibaba.wireless.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.wireless.widget.layout.IAliTitleBarView;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.CommonAssembleView;
import com.alibaba.wireless.widget.view.CommonViewContexts;

public class CommonAssembleActivity extends FragmentActivity {

    /**
     * main must be a ViewGroup because its direct children are searched for a title bar. If main
     * has no parent, it is set to fill a new FrameLayout that takes over main's old layout params.
     * If main already has a parent, it stays where it is and the returned FrameLayout holds only
     * the overlay.
     */
    protected View createCommonContentView(View main){
        ViewGroup.LayoutParams params = main.getLayoutParams();
        FrameLayout parent = createParentLayout(main.getContext());
        ViewParent parentV = main.getParent();
        if(parentV == null){
            //容器为空
            main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if(params!=null){
                parent.setLayoutParams(params);
            }
            parent.addView(main);
        }
        mCommonAssembleView = new CommonAssembleView(main.getContext());
        ViewGroup.LayoutParams cParams;
        IAliTitleBarView titleBarView = isContactTitle((ViewGroup)main);
        if(titleBarView!=null){
            // The overlay fills the frame but starts below the title bar, e.g. a 96 px bar gives a
            // 96 px top margin, so the bar stays visible while a status view is shown.
            FrameLayout.LayoutParams cameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cameParams.topMargin = titleBarView.getMeasureHeight();
            cParams = cameParams;
            parent.addView(mCommonAssembleView,cParams);
        }else{
            parent.addView(mCommonAssembleView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mCommonAssembleView.setVisibility(View.VISIBLE);
        return parent;
    }

    /**
     * Overlay read by every show and dismiss call; it is null until createCommonContentView runs
     * and is replaced if that method runs again.
     */
    private CommonAssembleView mCommonAssembleView;
    private FrameLayout createParentLayout(Context context){
        return new FrameLayout(context);
    }
    /**
     * Bound to the main looper, so posted overlay changes run on the UI thread whichever thread
     * calls them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks only the direct children of mainview and returns the first one that implements
     * IAliTitleBarView, or null.
     */
    private IAliTitleBarView isContactTitle(ViewGroup mainview){
        if(mainview!=null){
            for(int i=0; i<(mainview.getChildCount()); i++){
                if(mainview.getChildAt(i)instanceof IAliTitleBarView){
                    return (IAliTitleBarView)mainview.getChildAt(i);
                }
            }
        }
        return null;
    }

    protected void showLoading(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCommonAssembleView!=null){
                    // The loading state is chosen by a class-name string, while the other states
                    // use CommonViewContexts constants.
                    mCommonAssembleView.show("com.alibaba.wireless.widget.view.AlibabaLoadingView");
                }
            }
        });
    }

    public void setLoadingStyle(int theme){
        // Runs at once on the caller's thread; before createCommonContentView it does nothing.
        if(mCommonAssembleView!=null){
            mCommonAssembleView.setLoadingStyle(theme);
        }
    }

    protected void showNoData(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCommonAssembleView!=null){
                    mCommonAssembleView.show(CommonViewContexts.NO_DATA)
                            .handler(new AlibabaNoView.OnNoViewCallBack() {
                                @Override
                                public void tryAgainHandler() {
                                    // Retry on the no-data view calls reload.
                                    reload();
                                }
                            });
                }
            }
        }) ;
    }

    protected void showNoNet(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCommonAssembleView!=null){
                    mCommonAssembleView.show(CommonViewContexts.NO_NET)
                            .handler(new AlibabaNoView.OnNoViewCallBack() {
                                @Override
                                public void tryAgainHandler() {
                                    reload();
                                }
                            });
                }
            }
        });
    }

    protected void dismissCommon(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCommonAssembleView!=null){
                    // Hides the overlay with GONE but leaves it in the layout.
                    mCommonAssembleView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Empty hook: the retry callbacks of showNoData and showNoNet call it, so a subclass must
     * override it for retry to have any effect.
     */
    protected void reload(){
        //再加载
    }

}
