/*
 * Shows a step-by-step recording tutorial overlay only until it is marked seen for the current
 * video type. The constructor finds the views and reads the per-type "first guide" flag from
 * SharedPreferences. Callers report progress with showGuide(status), which shows the text and
 * image for steps 0 to 6, only moving forward, and points an animated arrow at step 4.
 * setGuideFirst stores the flag as false and hides the overlay. hideGuideFirst parks the status at
 * 10 so later steps stop showing.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class TaoRecorderGuideController {

	private View ll_firstguide;
	private TextView tv_firstguide;
	private ImageView iv_firstguide;
	private ImageView iv_arrow;
	private Animation anim_arrow;

	private final int Type_ShortVideo = 0;
	private final int Type_LongVideo = 1;
	private int mVideoType = Type_ShortVideo;
	private boolean isFirstGuide = true;
	/**
	 * -1 lets step 0 show first; 10 after hiding blocks every later step.
	 */
	private int mGuideStatus = -1;

	/**
	 * Indexed by status; both arrays hold seven entries, so status must be 0 to 6.
	 */
	private final String[] GuideString = {
			"秀商品,按住拍摄录制9秒",
			"拍的很好！继续拍摄", 
			"好棒!现在松开吧", 
			"换个角度,按住继续拍摄",
			"小技巧:点它删除不满意片段", 
			"再次点击删除此段",
			"回删成功!你可以继续拍摄", 
	};
	private final int[] GuideImage = { 
			R.drawable.taorecorder_img_tutorial_adg,
			R.drawable.taorecorder_img_tutorial_b, 
			R.drawable.taorecorder_img_tutorial_cf,
			R.drawable.taorecorder_img_tutorial_adg, 
			R.drawable.taorecorder_img_tutorial_e,
			R.drawable.taorecorder_img_tutorial_cf, 
			R.drawable.taorecorder_img_tutorial_adg, 
			};

	public TaoRecorderGuideController(Activity mActivity, int videoType) {
		mVideoType = videoType;
		ll_firstguide = mActivity.findViewById(R.id.ll_firstguide);
		tv_firstguide = (TextView) mActivity.findViewById(R.id.tv_firstguide);
		iv_firstguide = (ImageView) mActivity.findViewById(R.id.iv_firstguide);
		iv_arrow = (ImageView) mActivity.findViewById(R.id.iv_arrow);
		anim_arrow = AnimationUtils.loadAnimation(
						mActivity.getApplicationContext(),
						R.anim.taorecorder_arrow_notice);
		isFirstGuide = isFirstGuide(mActivity);
	}

	/**
	 * At step 3, status 4 shows the step-4 image with the arrow; a repeated 4 then hides the
	 * overlay. Status 5 after step 6 also hides it, and any lower or equal status is ignored.
	 * Leaving step 4 hides the arrow.
	 */
	public void showGuide(int status) {
		if (isFirstGuide) {
			if (mGuideStatus >= 4 && status == 4) {
				hideArrowNotice();
				hideGuideFirst();
			}else if(mGuideStatus == 6 && status == 5){
				hideArrowNotice();
				hideGuideFirst();
			} else if (mGuideStatus < status) {
				showGuideTextString(status);
				iv_firstguide.setBackgroundResource(GuideImage[status]);
				ll_firstguide.setVisibility(View.VISIBLE);
				if (status == 4)
					showArrowNotice();
				if (mGuideStatus == 4)
					hideArrowNotice();
				mGuideStatus = status;
			}
		}
	}

	private void showArrowNotice() {
		if (!iv_arrow.isShown()) {
			iv_arrow.setVisibility(View.VISIBLE);
			iv_arrow.startAnimation(anim_arrow);
		}
	}

	private void hideArrowNotice() {
		if (iv_arrow.isShown()) {
			iv_arrow.setVisibility(View.INVISIBLE);
			iv_arrow.clearAnimation();
		}
	}

	private void showGuideTextString(int index) {
		switch (index) {
		case 0: {
			SpannableString spanText = new SpannableString(GuideString[index]);
			// Enlarges characters at index 4 and 5 (end 6 is exclusive) to 17 dp, since the second
			// argument marks the size as dip.
			spanText.setSpan(new AbsoluteSizeSpan(17, true), 4, 6,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_firstguide.setText(spanText);
		}
			break;
		case 2: {
			SpannableString spanText = new SpannableString(GuideString[index]);
			spanText.setSpan(new AbsoluteSizeSpan(17, true), 5, 7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_firstguide.setText(spanText);
		}
			break;
		case 3: {
			SpannableString spanText = new SpannableString(GuideString[index]);
			spanText.setSpan(new AbsoluteSizeSpan(17, true), 5, 7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tv_firstguide.setText(spanText);
		}
			break;
		default: {
			tv_firstguide.setText(GuideString[index]);
		}
			break;
		}

	}

	/**
	 * 10 exceeds every step index, so showGuide can no longer advance.
	 */
	public void hideGuideFirst() {
		mGuideStatus = 10;
		ll_firstguide.setVisibility(View.INVISIBLE);
		hideArrowNotice();
	}

	/**
	 * A type whose flag was never stored reads the default true and gets the guide.
	 */
	private boolean isFirstGuide(Activity mActivity) {
		SharedPreferences prefs = mActivity.getSharedPreferences("taorecorder_first_guide", Context.MODE_PRIVATE);
		boolean isfirstGuide = true;
		if (mVideoType == Type_ShortVideo)
			isfirstGuide = prefs.getBoolean("is_shortvideo_first_guide", true);
		else if (Type_LongVideo == mVideoType)
			isfirstGuide = prefs.getBoolean("is_longvideo_first_guide", true);
		return isfirstGuide;
	}

	public void setGuideFirst(Activity mActivity) {
		SharedPreferences prefs = mActivity.getSharedPreferences("taorecorder_first_guide", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (mVideoType == Type_ShortVideo)
			editor.putBoolean("is_shortvideo_first_guide", false);
		else if (Type_LongVideo == mVideoType)
			editor.putBoolean("is_longvideo_first_guide", false);
		// commit writes synchronously, so the flag is stored before the overlay is hidden.
		editor.commit();
		isFirstGuide = false;
		hideGuideFirst();
	}

}
