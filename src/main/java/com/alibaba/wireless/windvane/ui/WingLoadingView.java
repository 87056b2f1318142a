/*
 * Shows a looping loading animation and can put a title bar above it. The layout holds four digit
 * images and a progress bar. Each image spins about the Y axis and fades, first in a forward wave
 * and then in a backward wave. One AnimatorSet restarts itself from its end listener for as long
 * as the view stays visible and the mCanceled flag is clear. Visibility drives the animation:
 * show, hide, setVisibility and detaching from the window start it, or end it and reset the
 * images. When mShowTitle is set, each start also searches the hosting Activity for a title bar
 * and adds a WingTitleView if none is usable.
 */
package com.alibaba.wireless.windvane.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.wireless.windvane.R;

public class WingLoadingView extends FrameLayout{

	/**
	 * Holds the title bar found by checkTitle or created here; once it is non-null, checkTitle
	 * returns at once and never searches again.
	 */
	private View mTitle;
	/**
	 * This flag is read only when the animation starts, so setShowTitle affects the next start;
	 * the two-argument constructor sets it before initViews, so the title is handled during
	 * construction.
	 */
	private boolean mShowTitle;
	private ImageView mImage_1;
	private ImageView mImage_6;
	private ImageView mImage_8_1;
	private ImageView mImage_8_2;
	
	private ProgressBar mProgressBar;
	private AnimatorSet animatorSet;
	private boolean isRefreshing = false;
	/**
	 * Shared by the set's listener and doActionEndRefreshingAnimation; while it is true,
	 * onAnimationEnd does not restart the set.
	 */
	private boolean mCanceled;
	
	/**
	 * Length in milliseconds of each rotation and alpha animator.
	 */
	private final static int DURATION=200;
	public WingLoadingView(Context context) {
		super(context);
		initViews(context);
	}
	public WingLoadingView(Context context,boolean showtitle) {
		super(context);
		mShowTitle=showtitle;
		initViews(context);
	}
	public WingLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public WingLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context mContext) {
		// Inflating with this view as root makes the layout's views its children, and the final
		// show() starts animating at once.
		ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.loading_1688, this);
        mImage_1=(ImageView)view.findViewById(R.id.loading1688_1);
        mImage_6=(ImageView)view.findViewById(R.id.loading1688_6);
        mImage_8_1=(ImageView)view.findViewById(R.id.loading1688_8_1);
        mImage_8_2=(ImageView)view.findViewById(R.id.loading1688_8_2);
        mProgressBar=(ProgressBar)view.findViewById(R.id.progress);
        show();
    }
	
	/**
	 * 设置加载背景
	 * @param color
	 */
	public void setLoadingBackground(int color){
		findViewById(R.id.mainview).setBackgroundColor(color);
	}
	
	public boolean isRefreshing() {
		return isRefreshing;
	}

	public void show() {
		// This call is needed because the setVisibility override starts the animation only when
		// visibility changes, and a freshly built view is already VISIBLE.
		doActionRefreshingAnimation();
		setVisibility(VISIBLE);
		isRefreshing = true;
	}

	public void hide() {
		doActionEndRefreshingAnimation();
		reset1688Loading();
		// When the view was visible, this repeats the end and reset inside the override.
		setVisibility(GONE);
		isRefreshing = false;
	}

	/**
	 * will set the progress bar visible
	 * ***/
	public void setProgress(int progress) {
		// Each call makes the bar visible, and nothing in this class hides it again.
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(progress);
	}
	
	/**
	 * do action refreshing animation.
	 * */
	private void doActionRefreshingAnimation() {
		mCanceled=false;
        // The set and its sixteen animators are built once and reused on every later start.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator rotateYAnimator1F = createAnimator(mImage_1, "rotationY", 0,false);
            ObjectAnimator rotateYAnimator6F = createAnimator(mImage_6, "rotationY", 0,false);
            ObjectAnimator rotateYAnimator8_1F = createAnimator(mImage_8_1, "rotationY", 0,false);
            ObjectAnimator rotateYAnimator8_2F = createAnimator(mImage_8_2, "rotationY", 0,false);
            
            ObjectAnimator alphaAnimator1F = createAnimator(mImage_1, "alpha", 0,false);
            ObjectAnimator alphaAnimator6F = createAnimator(mImage_6, "alpha", 0,false);
            ObjectAnimator alphaAnimator8_1F = createAnimator(mImage_8_1, "alpha", 0,false);
            ObjectAnimator alphaAnimator8_2F = createAnimator(mImage_8_2, "alpha", 0,false);
            
            
            ObjectAnimator rotateYAnimator8_2B = createAnimator(mImage_8_2, "rotationY", 100,true);
            ObjectAnimator rotateYAnimator8_1B = createAnimator(mImage_8_1, "rotationY", 100,true);
            ObjectAnimator rotateYAnimator6B = createAnimator(mImage_6, "rotationY", 100,true);
            ObjectAnimator rotateYAnimator1B = createAnimator(mImage_1, "rotationY", 100,true);

            ObjectAnimator alphaAnimator8_2B = createAnimator(mImage_8_2, "alpha", 100,true);
            ObjectAnimator alphaAnimator8_1B = createAnimator(mImage_8_1, "alpha", 100,true);
            ObjectAnimator alphaAnimator6B = createAnimator(mImage_6, "alpha", 100,true);
            ObjectAnimator alphaAnimator1B = createAnimator(mImage_1, "alpha", 100,true);
                
            // Forward waves run image 1, then 6, then 8_1, then 8_2, with rotation and alpha
            // paired, and the backward wave starts after 8_1 as well. With 200 ms steps, 8_2's
            // forward turn and the 100 ms delay of 8_2's backward turn both begin at 600 ms. The
            // backward chain then runs 8_2, 8_1, 6, 1, each step waiting its delay.
            animatorSet.play(rotateYAnimator1F).with(alphaAnimator1F);
            animatorSet.play(rotateYAnimator6F).with(alphaAnimator6F);
            animatorSet.play(rotateYAnimator8_1F).with(alphaAnimator8_1F);
            animatorSet.play(rotateYAnimator8_2F).with(alphaAnimator8_2F);
            animatorSet.play(rotateYAnimator1F).before(rotateYAnimator6F);
            animatorSet.play(rotateYAnimator6F).before(rotateYAnimator8_1F);
            animatorSet.play(rotateYAnimator8_1F).before(rotateYAnimator8_2F);
            animatorSet.play(rotateYAnimator8_1F).before(rotateYAnimator8_2B);
            animatorSet.play(rotateYAnimator8_2B).with(alphaAnimator8_2B);
            animatorSet.play(rotateYAnimator8_1B).with(alphaAnimator8_1B);
            animatorSet.play(rotateYAnimator6B).with(alphaAnimator6B);
            animatorSet.play(rotateYAnimator1B).with(alphaAnimator1B);
            animatorSet.play(rotateYAnimator8_2B).before(rotateYAnimator8_1B);
            animatorSet.play(rotateYAnimator8_1B).before(rotateYAnimator6B);
            animatorSet.play(rotateYAnimator6B).before(rotateYAnimator1B);
            // The set passes this interpolator to each child animator, which replaces their
            // default timing.
            animatorSet.setInterpolator(new AccelerateInterpolator(0.5f));
        }
        
        // Clearing the listeners first stops repeated starts from stacking several listeners, each
        // of which would restart the set.
        animatorSet.removeAllListeners();
        animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mCanceled=false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled=true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// An end caused by cancel, or reached while the view is hidden, stops the loop;
				// otherwise the whole set plays again.
				if(mCanceled||(getVisibility()!=View.VISIBLE)) {
					mCanceled=true;
					return;
				}
				animation.start();
			}
        });
        
        animatorSet.start();
        
    	if(mShowTitle){
    		checkTitle(getRoot());
    	// A bar that was found but is not visible is replaced by a new WingTitleView.
    	if(mTitle==null||mTitle.getVisibility()!=View.VISIBLE){
    		mTitle=new WingTitleView(getContext());
    	}
    		// A bar already in the hierarchy is left where it is; a newly created one is added on
    		// top of this view.
    		if(mTitle.getParent()==null){
    		  this.addView(mTitle);
    		}
    	}
    }
    
	
	private ViewGroup getRoot(){
		// The view's context must be an Activity; the search starts at the window's content frame.
		return (FrameLayout) ((Activity) this.getContext()).findViewById(android.R.id.content);
	}
	/**
	 * 尝试找到伪装的导航栏
	 * @param view
	 */
	private void checkTitle(View view){
		// A depth-first search that checks only ViewGroups, matching on a fixed substring of the
		// runtime class name, and stops descending once a match is stored.
		if(mTitle==null){
		    if(view instanceof ViewGroup){
			  if(view.getClass().toString().contains("AlibabaTitleBarView")){
				  mTitle=view;
			  }else{
				  for(int i=0;i<((ViewGroup)view).getChildCount();i++){
					  View childview=((ViewGroup)view).getChildAt(i);
					  if(mTitle==null){
						  checkTitle(childview);
					  }
				  }
			  }
		    }
		}
	}
	
    /**
     * do action end refreshing animation.
     * */
    public void doActionEndRefreshingAnimation() {
    	mCanceled=true;
        if (animatorSet != null) {
            // Listeners are removed before end() so that the onAnimationEnd call made by end()
            // cannot restart the set.
            animatorSet.removeAllListeners();
            animatorSet.end();
        }
    }
    
    /***
     * create animator for rotation & alpha.
     * 
     * @param view
     * @param type
     * @param startDelay
     * @param reverse
     * @return
     */
    private ObjectAnimator createAnimator(View view, String type, int startDelay,boolean reverse) {
        ObjectAnimator animator = null;
        if (type.equals("rotationY")) {
            // Forward runs 0 to 360 degrees and alpha 1.0 to 0.3; reverse swaps the ends, so a
            // forward and backward pair returns each image to 0 degrees and full alpha.
            animator = ObjectAnimator.ofFloat(view, type, reverse?360:0,reverse?0:360);
        } else if(type.equals("alpha")){
            animator = ObjectAnimator.ofFloat(view, type,reverse?0.3f:1.0f,reverse?1.0f:0.3f);
        }
        animator.setDuration(DURATION);
        animator.setStartDelay(startDelay);
        return animator;
    }
	@Override
	public void setVisibility(int visibility) {
		// Only real changes start or stop anything, so setting the current visibility again just
		// passes through to super.
		if (visibility != getVisibility()
				&& visibility == View.VISIBLE) {
			doActionRefreshingAnimation();
			isRefreshing = true;
		} else if (visibility != getVisibility()
				&& (visibility == View.INVISIBLE || visibility == View.GONE)) {
			doActionEndRefreshingAnimation();
			reset1688Loading();
			isRefreshing = false;
		}
		super.setVisibility(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ending here stops the self-restarting loop once the view leaves the window.
		doActionEndRefreshingAnimation();
	}
	
	public void reset1688Loading(){
		// clearAnimation removes view Animations, not the property animators, and the images are
		// then set back to their default digit drawables.
		mImage_1.clearAnimation();
        mImage_1.setImageResource(R.drawable.loading_shuzi_1);
        mImage_6.clearAnimation();
        mImage_6.setImageResource(R.drawable.loading_shuzi_6);

        mImage_8_1.clearAnimation();
        mImage_8_2.clearAnimation();
        mImage_8_1.setImageResource(R.drawable.loading_shuzi_8);
        mImage_8_2.setImageResource(R.drawable.loading_shuzi_8);
	}
	
	public void setShowTitle(boolean showTitle) {
		mShowTitle = showTitle;
	}
}
