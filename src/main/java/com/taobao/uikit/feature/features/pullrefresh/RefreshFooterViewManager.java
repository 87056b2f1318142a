/*
 * Builds a pull-up "load more" footer: a vertical LinearLayout holding one LoadingLayout whose
 * pull, release and loading labels come from a three-entry tip array. Each label update measures
 * the container and gives it a negative bottom padding equal to its measured height, which
 * collapses it out of view. The caller reads getHeight and reveals the footer through setPadding.
 * changeFooterViewByState maps integer states 0 to 3 onto the LoadingLayout's pull, release,
 * loading and reset displays.
 */
package com.taobao.uikit.feature.features.pullrefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.pulltorefresh.LoadingLayout;

public class RefreshFooterViewManager {

    private static final String TAG = "RefreshFooterViewManager";
    /**
     * Index 0 is the pull label, 1 the release label and 2 the loading label, as updateLabel reads
     * them.
     */
    private String[] mTipArray = {"上拉加载更多","松开加载更多","亲~正在加载..."};
    private LinearLayout loadingContainer;
    private LoadingLayout mFooterView;
    private int mFootContentHeight;
    private int mFootContentWidth;

    private boolean mIsFinish = false;
    /**
     * Starts at -1, which matches no state, so the first state passed in is always applied.
     */
    private int mCurState = -1;

	public RefreshFooterViewManager(Context context) {
		loadingContainer = new LinearLayout(context);
		loadingContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		mFooterView = new LoadingLayout(context, 1, null);
		loadingContainer.addView(mFooterView);
		// Sets the labels and measures the container before getView can hand it out.
		updateLabel();
	}

	/**
	 * 为true时清除footer的全部padding
	 * @param isResize
	 */
	public void setViewPadding(boolean isResize){
		// Only true has an effect; false leaves the current padding, including the negative bottom
		// padding that hides the footer.
		if (isResize && loadingContainer != null){
			loadingContainer.setPadding(0,0,0,0);
		}
	}

	public void setTipArray(String[] tips){
		// Null arrays or arrays of any other length are ignored and the current labels are kept.
		if (tips != null && tips.length == 3){
			mTipArray = tips;
			updateLabel();
		}
	}

	private void updateLabel(){
		mFooterView.setPullLabel(mTipArray[0]);
		mFooterView.setReleaseLabel(mTipArray[1]);
		mFooterView.setRefreshingLabel(mTipArray[2]);
		// Padding is cleared first so the measured height reflects content only, not an earlier
		// negative padding.
		loadingContainer.setPadding(0, 0, 0, 0);
		measureView(loadingContainer);
		mFootContentHeight = loadingContainer.getMeasuredHeight();
		mFootContentWidth = loadingContainer.getMeasuredWidth();
		// For example, a measured height of 120 px gives a bottom padding of -120.
		loadingContainer.setPadding(0, 0, 0, mFootContentHeight * -1);
		loadingContainer.invalidate();
	}

	public View getView(){
		return loadingContainer;
	}

	/**
	 * Missing layout params default to match-parent width and wrap-content height. A positive
	 * height is measured exactly; otherwise the height is unspecified, so the view reports its
	 * natural height.
	 */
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
	
	/**
	 * Set at the last label update; later padding changes do not alter it.
	 */
	public int getHeight(){
		return mFootContentHeight;
	}
	
	public int getWidth(){
		return mFootContentWidth;
	}

	public void changeFooterViewByState(int state){
		if (mIsFinish){
			return;
        }
		
		// A repeated state is skipped, so the LoadingLayout is called only on a change. Values
		// outside 0 to 3 are still stored but change nothing on screen.
		if (mCurState == state){
			return;
        }
		mCurState = state;
		switch (state) {
        case 0: {//UPDATE_STATUS_RELEASE_TO_LOAD
            mFooterView.releaseToRefresh();
        }
            break;
        case 1: {//UPDATE_STATUS_PULL_TO_LOAD
        	mFooterView.pullToRefresh();
        }
            break;
        case 2: {//UPDATE_STATUS_LOADING
        	mFooterView.refreshing();
        }
            break;
        case 3: {//UPDATE_STATUS_LOADED    
        	mFooterView.reset();
        }
            break;
        }
	}

	/**
	 * 此刷新footer，不涉及该功能
	 * @param distance
	 */
	public void changeProgressBarState(int distance){
	}

}
