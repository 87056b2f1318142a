/*
 * Draws a title bar that is always one screen width wide and 48 dp tall. It has a back button that
 * finishes the hosting Activity, a text or image title, a divider line and a center area for
 * custom views. The text and image title modes toggle the same three views, so whichever setter
 * ran last decides what shows. Background setters also decide whether the divider is visible. Menu
 * visibility and selection find the center layout's children by the MenuInfo stored under the
 * R.id.tag key, compared by reference. WingLoadingView creates this bar when it finds no usable
 * one.
 */
package com.alibaba.wireless.windvane.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.layout.IAliTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.windvane.R;

import java.util.ArrayList;

public class WingTitleView extends RelativeLayout implements IAliTitleBarView {
	private ImageView mBackImage;
	private TextView mTitletext;
	private View mLine;
	private ImageView mTitleImg;
	private View mTitleImginterval;
	private LinearLayout mCenterLayout;
	private RelativeLayout mCenterBaseLayout;
	private ImageView mMoreBtn;
	private View mArrowView;

	/**
	 * Both limits are converted from dp to pixels once for each instance, when the fields are
	 * initialized.
	 */
	public final int IMAGE_HEIGHT_MAX = DisplayUtil.dipToPixel(18);
	public final int IMAGE_WIDTH_MAX = DisplayUtil.dipToPixel(100);

	public WingTitleView(Context context) {
		super(context);
		initView();
	}

	public WingTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WingTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WingTitleView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public int getMeasureHeight() {
		// Matches the height that onMeasure forces, so callers get the real measured height.
		return DisplayUtil.dipToPixel(48);
	}

	private void initView() {
		inflate(getContext(), R.layout.wing_title, this);
		mBackImage = (ImageView) findViewById(R.id.v5_common_return);
		mBackImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)getContext()).finish();
			}
		});
		mLine = findViewById(R.id.line);
		mCenterLayout = (LinearLayout) findViewById(R.id.layout_normal);
		mTitletext = (TextView) findViewById(R.id.v5_common_title);
		mTitleImg = (ImageView) findViewById(R.id.image_title);
		mTitleImg.setVisibility(View.GONE);
		mTitleImginterval = findViewById(R.id.interverimage);
		mTitleImginterval.setVisibility(View.GONE);
		mCenterBaseLayout = (RelativeLayout) findViewById(R.id.centerbaselayout);
		mArrowView = findViewById(R.id.v5_favorite_arrow);
		// The divider starts visible because the initial color is opaque white.
		setBarBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	private void showTextTitle() {
		mTitletext.setVisibility(View.VISIBLE);
		mTitleImg.setVisibility(View.GONE);
		mTitleImginterval.setVisibility(View.GONE);
	}

	private void showImageTitle() {
		mTitletext.setVisibility(View.GONE);
		mTitleImg.setVisibility(View.VISIBLE);
		mTitleImginterval.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		showTextTitle();
		mTitletext.setText(title);
	}

	public void setTitleType(int type) {

	}

	public void setBackgroundColorStr(String color) {
		// A null or empty string is ignored, and a string Color.parseColor cannot read throws
		// IllegalArgumentException. This path never changes the divider's visibility.
		if (!TextUtils.isEmpty(color)) {
			int colorinteger = Color.parseColor(color);
			super.setBackgroundColor(colorinteger);
		}
	}

	@Override
	public void setBarTitlePath(String url) {

	}

	@Override
	public void setBarTitleImage(Bitmap bimap) {
		if (bimap != null) {
			showImageTitle();
			// The image view is sized to the bitmap's pixel width and height, and a null bitmap
			// leaves the current title mode unchanged.
			mTitleImg.setLayoutParams(new RelativeLayout.LayoutParams(bimap
					.getWidth(), bimap.getHeight()));
			mTitleImg.setImageBitmap(bimap);
		}
	}

	@Override
	public void setBarMenu(ArrayList<MenuInfo> infos) {
	}

	@Override
	public void setBarMenuVisibility(MenuInfo info, int Visibility) {
		for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
			// The match is by reference, so every child holding that same MenuInfo object changes.
			// A null info also matches any child that has no tag.
			if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == info) {
				mCenterLayout.getChildAt(i).setVisibility(Visibility);
			}
		}
	}

	public void setBarMenuSelect(MenuInfo info, boolean Visibility) {
		for (int i = 0; i < mCenterLayout.getChildCount(); i++) {
			if (mCenterLayout.getChildAt(i).getTag(R.id.tag) == info) {
				mCenterLayout.getChildAt(i).setSelected(Visibility);
			}
		}
	}

	private void setMenuImageView(MenuInfo info, ImageView image) {
		if (info != null && image != null) {
			// A positive resource id takes priority over a bitmap.
			if (info.getResId() > 0) {
				image.setImageResource(info.getResId());
			} else if (info.getBitmap() != null) {
				image.setImageBitmap(info.getBitmap());
			} else if (!TextUtils.isEmpty(info.getResUrl())) {
			}
		}
	}

	@Override
	public void setBarMoreMenu(ArrayList<MenuInfo> infos) {
	}

	@Override
	public void setBarMenu(MenuInfo info) {
		// Wraps a single item in a one-element list and hands it to the list overload; a null info
		// becomes a list holding null.
		ArrayList<MenuInfo> infos = new ArrayList<MenuInfo>();
		infos.add(info);
		setBarMenu(infos);
	}

	@Override
	public void setBarMoreMenu(MenuInfo info) {
		ArrayList<MenuInfo> infos = new ArrayList<MenuInfo>();
		infos.add(info);
		setBarMoreMenu(infos);
	}

	private boolean isMenusExits(ArrayList<MenuInfo> infos) {
		// True only when the list is non-null and has at least one item.
		return (infos != null && infos.size() != 0);
	}

	@Override
	public void setBarBackgroundColor(int color) {
		setBackgroundColor(color);
		// The divider shows only for exact opaque white (0xFFFFFFFF); for example, transparent
		// white 0x00FFFFFF hides it.
		if (color == Color.parseColor("#FFFFFF")) {
			mLine.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setBarBackgroundAlpha(int alpha) {

	}

	@Override
	public void setBarBackgroundImage(int resid) {
		setBackgroundResource(resid);
		// Any background resource hides the divider, while the bitmap overload below leaves it as
		// it is.
		mLine.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setBarBackgroundImage(Bitmap bitmap) {
		setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void setBarBackgroundImage(final String resurl) {
	}

	@Override
	public void setBarUIElementColorStyle(int type) {

	}

	@Override
	public void setCenterCustomView(View customview) {
		if (customview != null) {
			// The view is added to fill the center area over its existing children, so repeated
			// calls stack views on top of each other.
			mCenterBaseLayout.addView(customview, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void clearMoreMenu() {

	}

	@Override
	public void setAllCustomView(View customview) {
		if (customview != null) {
			// Covers the whole bar, drawn above every child added earlier.
			this.addView(customview, new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both incoming specs are ignored, so the bar always measures as exactly screen width by
		// 48 dp, whatever its parent allows.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						DisplayUtil.dipToPixel(48), MeasureSpec.EXACTLY));
	}

	@Override
	public void setReturnBtnBackGround(int resId) {
		// Ids of zero or below leave the current back image in place.
		if (resId > 0) {
			mBackImage.setImageResource(resId);
		}
	}

	@Override
	public void setMoreBtnBackGround(int resId) {
		if (resId > 0) {
			mMoreBtn.setImageResource(resId);
		}
	}

	@Override
	public void addMoreModel(MenuInfo moreModel) { 
	}

	@Override
	public void addMoreModelFront(MenuInfo moreModel) {
	}

	@Override
	public void removeMoreModel(int index) {
	}

	public void setMoreBtnVisibility(int visibility) {
		if (mMoreBtn != null) {
			mMoreBtn.setVisibility(visibility);
		}
	}

	public void setMoreBtnTextColor(int color) {
		
	}

	interface MenuInfoChangeCallBack {
		public void onMenuInfoChangeCallBack(MenuInfo info);
	}

	interface ImageLoadcallback {
		public void onBitmapLoad(Bitmap bitmap);
	}

}
