/*
 * Builds a pull-down refresh header: a vertical LinearLayout holding either a layout inflated from
 * a caller's resource or a default PtrLoading1688Head. The container is measured once in the
 * constructor and hidden above its position by a top padding of minus its height. The caller reads
 * getHeight and reveals it through setPadding. onUIPositionChanged forwards the pull distance, and
 * changeHeaderViewByState drives the loading and reset displays. With a custom layout the head
 * field stays null, so pull and state calls leave the view unchanged.
 */
package com.taobao.uikit.feature.features.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.loadinglayout.PtrLoading1688Head;
import com.taobao.uikit.utils.UIKITLog;

public class RefreshHeadViewManager {

    /**
     * Used only as the log tag.
     */
    private static final String TAG = "PtrLoading1688HeadViewManager";
    private LinearLayout loadingContainer;
    private int mHeadContentHeight;
    private int mHeadContentWidth;
    private PtrLoading1688Head ptrLoading1688Head;

    private boolean mIsFinish = false;

	public RefreshHeadViewManager(Context context, int customViewResID) {
		loadingContainer = new LinearLayout(context);
		loadingContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		
		// A resource id of 0 selects the default head.
		if (customViewResID != 0){
			// Inflating with the container as root attaches the custom layout directly inside it.
			LayoutInflater.from(context).inflate(customViewResID, loadingContainer);
		}else{
			ptrLoading1688Head = new PtrLoading1688Head(context);
			loadingContainer.addView(ptrLoading1688Head);
        }
		// Measured only here, so the height stays fixed afterwards; e.g. 150 px gives a top
		// padding of -150.
		measureView(loadingContainer);
		mHeadContentHeight = loadingContainer.getMeasuredHeight();
		mHeadContentWidth = loadingContainer.getMeasuredWidth();
		loadingContainer.setPadding(0, mHeadContentHeight * -1, 0, 0);
		loadingContainer.invalidate();
	}

	
	public View getView(){
		return loadingContainer;
	}

	public void measureView(View child){
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {   
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);   
        }   
   
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);   
        int lpHeight = p.height;   
        int childHeightSpec;   
        if (lpHeight > 0) {   
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);   
        } else {   
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);   
        }   
        child.measure(childWidthSpec, childHeightSpec);   
	}
	
	public void setPadding(int left, int top, int right, int bottom){
		loadingContainer.setPadding(left, top, right, bottom);
	}
	
	public int getPaddingTop(){
		return loadingContainer.getPaddingTop();
	}
	
	public int getPaddingBottom(){
		return loadingContainer.getPaddingBottom();
	}
	
	public int getPaddingLeft(){
		return loadingContainer.getPaddingLeft();
	}
	
	public int getPaddingRight(){
		return loadingContainer.getPaddingRight();
	}
	
	public int getHeight(){
		return mHeadContentHeight;
	}
	
	public int getWidth(){
		return mHeadContentWidth;
	}

	/**
	 * Only the default head reacts to pull distance.
	 */
	public void onUIPositionChanged(int distance){
		if (ptrLoading1688Head != null){
			ptrLoading1688Head.pulling(distance);
		}
	}

	public void changeHeaderViewByState(int state){
		if (mIsFinish){
			return;
		}

        // With a custom layout this returns before any state handling or logging.
        if (ptrLoading1688Head == null){
            return;
        }
		// Unlike the footer, repeated states are not filtered. States 0 and 1 only log, while 2
		// and 3 call refreshing or reset on the head each time.
		switch (state) {
        case 0: {//UPDATE_STATUS_RELEASE_TO_LOAD
        	UIKITLog.v(TAG,"当前状态，松开刷新");
        }
            break;
        case 1: {//UPDATE_STATUS_PULL_TO_LOAD
        	UIKITLog.v(TAG,"当前状态，下拉刷新");
        }
            break;
        case 2: {//UPDATE_STATUS_LOADING
        	ptrLoading1688Head.refreshing();
        	UIKITLog.v(TAG,"当前状态,正在刷新...");
        }
            break;
        case 3: {//UPDATE_STATUS_LOADED    
        	ptrLoading1688Head.reset();
        	UIKITLog.v(TAG,"当前状态，done");
        }
            break;
        }
	}

}
