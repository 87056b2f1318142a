/*
 * Plays a looping flip-and-fade animation across four images, with an optional progress bar and
 * title bar. Every constructor calls initViews, which inflates the layout and calls show, so the
 * animation starts as soon as the view is built. show builds the AnimatorSet once, starts it, and
 * keeps it looping through a listener. hide and onDetachedFromWindow stop it through
 * doActionEndRefreshingAnimation. The title bar is handled only when the animation starts, so
 * setAcitivty and showTitle(true) take effect on the next show call.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

/**
 * ObjectAnimator and AnimatorSet require API level 11 (Honeycomb).
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Loading1688Layout extends FrameLayout{
	
	private ImageView mImage_1;
	private ImageView mImage_6;
	private ImageView mImage_8_1;
	private ImageView mImage_8_2;
	
	private ProgressBar mProgressBar;
	
	private static final int DURATION = 200;
	/**
	 * The end listener restarts the set only while this stays false; setting it true stops the
	 * loop.
	 */
	private boolean mCanceled;
	private AnimatorSet animatorSet;

	private Activity mAcitivty;

	private AlibabaTitleBarView mTitle;

	private boolean mShowTitle;
	
	private boolean isRefreshing = false;
	
	public Loading1688Layout(Context context) {
		super(context);
		initViews(context);
	}


	public Loading1688Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Loading1688Layout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	
	
	private void initViews(Context context) {
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.loading_1688, this);
		
		mImage_1 = (ImageView) layout.findViewById(R.id.loading1688_1);
		mImage_6 = (ImageView) layout.findViewById(R.id.loading1688_6);
		mImage_8_1 = (ImageView) layout.findViewById(R.id.loading1688_8_1);
		mImage_8_2 = (ImageView) layout.findViewById(R.id.loading1688_8_2);
		
		mProgressBar = (ProgressBar) layout.findViewById(R.id.progress);
		
		// At this point no setter has run, so mAcitivty is null and this first start never adds a
		// title bar.
		show();
	}
	
	public void setLoadingBackground(int color) {
		this.findViewById(R.id.mainview).setBackgroundColor(color);
	}
	
	public void setAcitivty(Activity mAcitivty) {
		this.mAcitivty = mAcitivty;
	}
	
	public boolean isRefreshing() {
		return isRefreshing;
	}
	
	public void show() {
		doActionRefreshingAnimation();
		setVisibility(View.VISIBLE);
		isRefreshing = true;


	}

	public void hide() {
		// The animation is ended before the images are reset and the view is hidden.
		doActionEndRefreshingAnimation();
		reset1688Loading();
		setVisibility(View.GONE);
		isRefreshing = false;
	}

	/**
	 * Makes the bar visible on first use; no method in this class hides it again.
	 */
	public void setProgress(int progress) {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(progress);
	}

	private void doActionRefreshingAnimation(){
		mCanceled = false;
		// The set is built once and then reused; its animators keep references to the four image
		// views found in initViews.
		if(animatorSet == null){
			animatorSet = new AnimatorSet();
			//Front Animator
			ObjectAnimator rotateYAnimator1F = createAnimator(mImage_1, "rotationY", 0, false);
			// Front animators run without delay. They turn an image from 0 to 360 degrees and fade
			// it from 1.0 to 0.3. Back animators reverse both after a 100 ms start delay.
			ObjectAnimator rotateYAnimator6F = createAnimator(mImage_6, "rotationY", 0, false);
			ObjectAnimator rotateYAnimator8_1F = createAnimator(mImage_8_1, "rotationY", 0, false);
			ObjectAnimator rotateYAnimator8_2F = createAnimator(mImage_8_2, "rotationY", 0, false);
			ObjectAnimator alphaAnimator1F = createAnimator(mImage_1, "alpha", 0, false);
			ObjectAnimator alphaAnimator6F = createAnimator(mImage_6, "alpha", 0, false);
			ObjectAnimator alphaAnimator8_1F = createAnimator(mImage_8_1, "alpha", 0, false);
			ObjectAnimator alphaAnimator8_2F = createAnimator(mImage_8_2, "alpha", 0, false);
			//Back Animator
			ObjectAnimator rotateYAnimator8_2B = createAnimator(mImage_8_2, "rotationY", 100, true);
			ObjectAnimator rotateYAnimator8_1B = createAnimator(mImage_8_1, "rotationY", 100, true);
			ObjectAnimator rotateYAnimator6B = createAnimator(mImage_6, "rotationY", 100, true);
			ObjectAnimator rotateYAnimator1B = createAnimator(mImage_1, "rotationY", 100, true);
			ObjectAnimator alphaAnimator8_2B = createAnimator(mImage_8_2, "alpha", 100, true);
			ObjectAnimator alphaAnimator8_1B = createAnimator(mImage_8_1, "alpha", 100, true);
			ObjectAnimator alphaAnimator6B = createAnimator(mImage_6, "alpha", 100, true);
			ObjectAnimator alphaAnimator1B = createAnimator(mImage_1, "alpha", 100, true);
			//Front Animation
			animatorSet.play(rotateYAnimator1F).with(alphaAnimator1F);
			animatorSet.play(rotateYAnimator6F).with(alphaAnimator6F);
			animatorSet.play(rotateYAnimator8_1F).with(alphaAnimator8_1F);
			animatorSet.play(rotateYAnimator8_2F).with(alphaAnimator8_2F);
			// Each front rotation runs together with its fade, and the images follow one another
			// at 200 ms each: 0–200 ms, 200–400, 400–600, then 600–800 for the last.
			animatorSet.play(rotateYAnimator1F).before(rotateYAnimator6F);
			animatorSet.play(rotateYAnimator6F).before(rotateYAnimator8_1F);
			animatorSet.play(rotateYAnimator8_1F).before(rotateYAnimator8_2F);
			//Back Animation
			animatorSet.play(rotateYAnimator8_1F).before(rotateYAnimator8_2B);
			animatorSet.play(rotateYAnimator8_2B).with(alphaAnimator8_2B);
			animatorSet.play(rotateYAnimator8_1B).with(alphaAnimator8_1B);
			animatorSet.play(rotateYAnimator6B).with(alphaAnimator6B);
			animatorSet.play(rotateYAnimator1B).with(alphaAnimator1B);
			animatorSet.play(rotateYAnimator8_2B).before(rotateYAnimator8_1B);
			animatorSet.play(rotateYAnimator8_1B).before(rotateYAnimator6B);
			animatorSet.play(rotateYAnimator6B).before(rotateYAnimator1B);

			//speed
			animatorSet.setInterpolator(new AccelerateInterpolator(0.5f));
		}
		// A new listener is attached on every call while the same set is reused;
		// doActionEndRefreshingAnimation removes all of them.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				mCanceled = false;
			}
			
            @Override
            public void onAnimationCancel(Animator animation) {
                  mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                  // Restarting from onAnimationEnd makes the cycle repeat. It stops once a cancel
                  // or doActionEndRefreshingAnimation has set mCanceled, or once this view is not
                  // VISIBLE.
                  if (!mCanceled && getVisibility() == View.VISIBLE) {
                        animation.start();
                  } else {
                        mCanceled = true;
                  }
            }
      });

		animatorSet.start();

		// Runs only when an Activity was supplied and showTitle(true) was called. A visible
		// AlibabaTitleBarView found in the Activity's content tree is reused. If none is found, or
		// it is not VISIBLE, a new one is created, and only a bar without a parent is added to
		// this layout.
		if (mAcitivty != null && mShowTitle) {
			checkTitle(getRoot());
			if (mTitle == null || mTitle.getVisibility() != View.VISIBLE) {
				mTitle = new AlibabaTitleBarView(getContext());
			}
			if (mTitle.getParent() == null) {
				addView(mTitle);
			}

		}
	}

	private ViewGroup getRoot() {
		// The cast assumes the Activity's content container is a FrameLayout.
		return (FrameLayout) mAcitivty.findViewById(android.R.id.content);
	}

	public void showTitle(boolean show) {
		mShowTitle = show;
	}
	private void checkTitle(View view) {
		// Depth-first search that stops descending once mTitle is set. Only ViewGroups are
		// examined, so a title bar matches only as a ViewGroup subclass. A non-null mTitle from an
		// earlier call skips the search entirely.
		if (mTitle == null && view instanceof ViewGroup) {
			if (view instanceof AlibabaTitleBarView) {
				mTitle = (AlibabaTitleBarView) view;

			} else {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					View child = ((ViewGroup) view).getChildAt(i);
					if (mTitle == null) {
						checkTitle(child);
					}
				}
			}
		}
	}

	public void doActionEndRefreshingAnimation(){
		// Listeners are removed before end() because end() fires onAnimationEnd, which would
		// otherwise start the set again.
		mCanceled= true;
		if(animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.end();
		}
	}
	
	private ObjectAnimator createAnimator(View target, String type, int delay, boolean isReverse) {
		ObjectAnimator animator = null;
		// Only "rotationY" and "alpha" are handled; any other type leaves animator null, and
		// setDuration throws NullPointerException.
		if(type.equals("rotationY")) {
			// isReverse swaps the endpoints: forward turns 0 to 360 degrees, reverse turns 360
			// back to 0.
			animator = ObjectAnimator.ofFloat(target, type, isReverse ? 360.0f : 0.0f, isReverse ? 0.0f : 360f);
		} else if(type.equals("alpha")) {
			animator = ObjectAnimator.ofFloat(target, type, isReverse ? 0.3f : 1.0f, isReverse ? 1.0f : 0.3f);
		}
		animator.setDuration(DURATION);
		animator.setStartDelay(delay);
		return animator;
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop so the set is not restarted for a view that is no longer attached.
		doActionEndRefreshingAnimation();
	}

	public void reset1688Loading(){
		// clearAnimation clears only view Animations; the property animators were already ended by
		// hide before this runs. Each image then gets its drawable resource set again.
		mImage_1.clearAnimation();
		mImage_1.setImageResource(R.drawable.loading_shuzi_1);
		mImage_6.clearAnimation();
		mImage_6.setImageResource(R.drawable.loading_shuzi_6);
		mImage_8_1.clearAnimation();
		mImage_8_2.clearAnimation();
		mImage_8_1.setImageResource(R.drawable.loading_shuzi_8);
		mImage_8_2.setImageResource(R.drawable.loading_shuzi_8);
	}
}
