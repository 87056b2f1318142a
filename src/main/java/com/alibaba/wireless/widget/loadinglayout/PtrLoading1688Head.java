/*
 * Draws a pull-to-refresh header of four digit images whose look follows the pull distance and
 * which loop a flip-and-fade animation while refreshing. pulling() gives the digits bitmaps for
 * the current offset. refreshing() and reset() only post messages to a main-looper handler, so
 * state changes run in order on the main thread. The shouldRefresh flag, shared by the handler,
 * pulling() and the animator listener, separates the idle state (true) from the refreshing state
 * (false). While it is false, each finished run of animatorSet queues the next run.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.alibaba.wireless.divine_common_ui.R;
import com.alibaba.wireless.widget.SafeHandler;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PtrLoading1688Head extends RefreshBaseView {
	
	/**
	 * Length in milliseconds of each single rotation or fade animator.
	 */
	private static final int DURATION = 300;
	
	private ImageView mImage_1;
	private ImageView mImage_6;
	private ImageView mImage_8_1;
	private ImageView mImage_8_2;
	
	/**
	 * Each digit has a pair of drawables: the _n one shows when idle and after a reset, and the _p
	 * one shows while refreshing.
	 */
	private Drawable mDrawable_1_n;
	private Drawable mDrawable_1_p;
	private Drawable mDrawable_6_n;
	private Drawable mDrawable_6_p;
	private Drawable mDrawable_8_n;
	private Drawable mDrawable_8_p;
	
	private DrawableUtil mDrawableUtil1;
	private DrawableUtil mDrawableUtil6;
	private DrawableUtil mDrawableUtil8;
	
	/**
	 * True while idle or pulling and false while refreshing. Repeated refreshing or reset messages
	 * do nothing, because each handler case acts only when the flag has the other value.
	 */
	private boolean shouldRefresh = true;
	
	private AnimatorSet animatorSet;
	
	private static final int HEADER_REFRESHING = 0;
	private static final int HEADER_RESET = 1;
	private static final int HEADER_ANIMATION_START = 2;
	
	private SafeHandler safeHandler = new SafeHandler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HEADER_REFRESHING:
				// A second refreshing() call during a refresh finds the flag false and is ignored.
				if(shouldRefresh){
					shouldRefresh = false;
					if(animatorSet != null){
						// The bitmaps set by pulling() are replaced with the _p drawables before
						// the loop starts.
						mImage_1.setImageDrawable(mDrawable_1_p);
						mImage_6.setImageDrawable(mDrawable_6_p);
						mImage_8_1.setImageDrawable(mDrawable_8_p);
						mImage_8_2.setImageDrawable(mDrawable_8_p);
						
						safeHandler.obtainMessage(HEADER_ANIMATION_START).sendToTarget();
					}
				}
				break;
			case HEADER_RESET:
				if(!shouldRefresh){
					// The flag is set back before cancel(). A cancelled AnimatorSet still calls
					// onAnimationEnd, and the listener then sees true and does not queue another
					// run.
					shouldRefresh = true;
					if(animatorSet != null){
						animatorSet.cancel();
					}
					// Drops any start message the listener queued before the cancel. Without this,
					// the loop could begin again after the reset.
					removeMessages(HEADER_ANIMATION_START);
					reset1688Loading();
				}
				break;
			case HEADER_ANIMATION_START:
				animatorSet.start();
				break;
			default:
				break;
			}
		};
	};

	public PtrLoading1688Head(Context context) {
		super(context);
		initViews(context);
	}

	@Override
	public void reset() {
		safeHandler.obtainMessage(HEADER_RESET).sendToTarget();
	}

	/**
	 * Has no body, so the header changes nothing when the pull passes the release threshold.
	 */
	@Override
	public void releaseToRefresh() {
	}

	@Override
	public void refreshing() {
		safeHandler.obtainMessage(HEADER_REFRESHING).sendToTarget();
	}

	@Override
	public void pulling(int scrollOffset) {
		// Pulling only redraws while idle, so the drawables set during a refresh are not
		// overwritten.
		if (shouldRefresh) {
			// Scales the offset to the drawable's height using integer math. For example, an
			// intrinsic height of 60, an offset of 50 and a measured height of 100 give 30. A
			// measured height of zero would throw ArithmeticException.
			int alpha = mDrawable_1_n.getIntrinsicHeight() * scrollOffset / getMeasuredHeight();
			mImage_1.setImageBitmap(mDrawableUtil1.getLoadingBitmap(alpha));
			mImage_6.setImageBitmap(mDrawableUtil6.getLoadingBitmap(alpha));
			mImage_8_1.setImageBitmap(mDrawableUtil8.getLoadingBitmap(alpha));
			// Both eights take the same value from the shared mDrawableUtil8.
			mImage_8_2.setImageBitmap(mDrawableUtil8.getLoadingBitmap(alpha));
		}
	}
	
	/**
	 * Inflates the loading layout and loads the digit drawables.
	 */
	private void initViews(Context context){
		
		ViewGroup vgLoading = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ptr_loading_1688, this);
		
		mImage_1 = (ImageView) vgLoading.findViewById(R.id.loading1688_1);
		mImage_6 = (ImageView) vgLoading.findViewById(R.id.loading1688_6);
		mImage_8_1 = (ImageView) vgLoading.findViewById(R.id.loading1688_8_1);
		mImage_8_2 = (ImageView) vgLoading.findViewById(R.id.loading1688_8_2);
		
		mDrawable_1_n = getResources().getDrawable(R.drawable.ptr_loading_1_w);
		mDrawable_1_p = getResources().getDrawable(R.drawable.ptr_loading_1_y);
		
		mDrawable_6_n = getResources().getDrawable(R.drawable.ptr_loading_6_w);
		mDrawable_6_p = getResources().getDrawable(R.drawable.ptr_loading_6_y);
		
		mDrawable_8_n = getResources().getDrawable(R.drawable.ptr_loading_8_w);
		mDrawable_8_p = getResources().getDrawable(R.drawable.ptr_loading_8_y);
		
		mDrawableUtil1 = new DrawableUtil(mDrawable_1_n, mDrawable_1_p);
		mDrawableUtil6 = new DrawableUtil(mDrawable_6_n, mDrawable_6_p);
		mDrawableUtil8 = new DrawableUtil(mDrawable_8_n, mDrawable_8_p);
		
		initAnimation();
	}
	
	/**
	 * Builds the set once, since a non-null set is kept. In the chain, each digit flips 0→360
	 * while fading 1→0.3, in the order 1, 6, 8_1. After 8_1, both the forward and the reverse
	 * animators of 8_2 are scheduled. The reverse chain then runs 8_1, 6 and 1 back from 360→0
	 * while fading 0.3→1.
	 */
	private void initAnimation(){
		if(animatorSet == null){
			animatorSet = new AnimatorSet();
			
			ObjectAnimator rotateYAnimator1F = createAnimator(mImage_1, "rotationY", false);
			ObjectAnimator rotateYAnimator6F = createAnimator(mImage_6, "rotationY", false);
			ObjectAnimator rotateYAnimator8_1F = createAnimator(mImage_8_1, "rotationY", false);
			ObjectAnimator rotateYAnimator8_2F = createAnimator(mImage_8_2, "rotationY", false);
			
			ObjectAnimator alphAnimator1F = createAnimator(mImage_1, "alpha", false);
			ObjectAnimator alphAnimator6F = createAnimator(mImage_6, "alpha", false);
			ObjectAnimator alphAnimator8_1F = createAnimator(mImage_8_1, "alpha", false);
			ObjectAnimator alphAnimator8_2F = createAnimator(mImage_8_2, "alpha", false);
			
			ObjectAnimator rotateYAnimator8_2R = createAnimator(mImage_8_2, "rotationY", true);
			ObjectAnimator rotateYAnimator8_1R = createAnimator(mImage_8_1, "rotationY", true);
			ObjectAnimator rotateYAnimator6R = createAnimator(mImage_6, "rotationY", true);
			ObjectAnimator rotateYAnimator1R = createAnimator(mImage_1, "rotationY", true);
			
			ObjectAnimator alphAnimator8_2R = createAnimator(mImage_8_2, "alpha", true);
			ObjectAnimator alphAnimator8_1R = createAnimator(mImage_8_1, "alpha", true);
			ObjectAnimator alphAnimator6R = createAnimator(mImage_6, "alpha", true);
			ObjectAnimator alphAnimator1R = createAnimator(mImage_1, "alpha", true);
			
			animatorSet.play(rotateYAnimator1F).with(alphAnimator1F);
			animatorSet.play(rotateYAnimator6F).with(alphAnimator6F);
			animatorSet.play(rotateYAnimator8_1F).with(alphAnimator8_1F);
			animatorSet.play(rotateYAnimator8_2F).with(alphAnimator8_2F);
			
			// The before() links make the digits go one after another. The with() links above pair
			// each rotation with its fade.
			animatorSet.play(rotateYAnimator1F).before(rotateYAnimator6F);
			animatorSet.play(rotateYAnimator6F).before(rotateYAnimator8_1F);
			animatorSet.play(rotateYAnimator8_1F).before(rotateYAnimator8_2F);
			animatorSet.play(rotateYAnimator8_1F).before(rotateYAnimator8_2R);
			
			animatorSet.play(rotateYAnimator8_2R).with(alphAnimator8_2R);
			animatorSet.play(rotateYAnimator8_1R).with(alphAnimator8_1R);
			animatorSet.play(rotateYAnimator6R).with(alphAnimator6R);
			animatorSet.play(rotateYAnimator1R).with(alphAnimator1R);
			
			animatorSet.play(rotateYAnimator8_2R).before(rotateYAnimator8_1R);
			animatorSet.play(rotateYAnimator8_1R).before(rotateYAnimator6R);
			animatorSet.play(rotateYAnimator6R).before(rotateYAnimator1R);
			
			// Setting the interpolator on the set applies it to every child animator.
			animatorSet.setInterpolator(new AccelerateInterpolator(0.5f));
			animatorSet.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Loops the animation by posting a new start rather than calling start() here,
					// while a refresh is still running.
					if(!shouldRefresh){
						safeHandler.obtainMessage(HEADER_ANIMATION_START).sendToTarget();
					}
				}
			});
			
		}
		
		
	}
	
	/**
	 * Only "rotationY" and "alpha" create an animator. The reverse flag swaps the start and end
	 * values: rotation 0→360 or 360→0, and alpha 1→0.3 or 0.3→1.
	 */
	private ObjectAnimator createAnimator(View target, String type, boolean isReverse) {
		ObjectAnimator animator = null;
		if(type.equals("rotationY")){
			animator = ObjectAnimator.ofFloat(target, type, isReverse ? 360 : 0, !isReverse ? 360 : 0);
		}else if(type.equals("alpha")){
			animator = ObjectAnimator.ofFloat(target, type, isReverse ? 0.3f : 1f, !isReverse ? 0.3f : 1f);
		}
		
		animator.setDuration(DURATION);
		return animator;
	}
	
	/**
	 * Puts every digit back to full opacity, no rotation and its _n drawable, undoing any partial
	 * state left by a cancelled animation.
	 */
	public void reset1688Loading(){
		mImage_1.clearAnimation();
		mImage_1.setAlpha(1f);
		mImage_1.setRotationY(0);
		mImage_1.setImageDrawable(mDrawable_1_n);
		
		mImage_6.clearAnimation();
		mImage_6.setAlpha(1f);
		mImage_6.setRotationY(0);
		mImage_6.setImageDrawable(mDrawable_6_n);
		
		mImage_8_1.clearAnimation();
		mImage_8_1.setAlpha(1f);
		mImage_8_1.setRotationY(0);
		mImage_8_1.setImageDrawable(mDrawable_8_n);
		
		mImage_8_2.clearAnimation();
		mImage_8_2.setAlpha(1f);
		mImage_8_2.setRotationY(0);
		mImage_8_2.setImageDrawable(mDrawable_8_n);
	}
	
}
