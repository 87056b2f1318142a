/*
 * Shows one settings row configured from XML attributes. The constructor copies the icon, arrow,
 * title, description and divider values from the SettingItemView styleable into fields, and
 * onFinishInflate inflates the row layout into this view and applies them. The child views exist
 * only after onFinishInflate, so the setters below throw NullPointerException if called before
 * inflation finishes, or on an instance created in code, where onFinishInflate does not run.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.divine_common_ui.R;

public class AlibabaSettingItemView extends RelativeLayout {

	private LayoutInflater mLayoutInflater;
	
	private ImageView mIcon;
	private ImageView mArrow;
	private TextView mTitle;
	private TextView mDescription;
	private ImageView mDivider;
	private ImageView mRedPoint;
	
	private String mTitleValue;
	private String mDescriptionValue;
	
	private boolean mDividerValue;
	
	private Drawable mIconDrawable;
	private Drawable mArrowDrawable;
	
	public AlibabaSettingItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is passed as the default style attribute, and the typed array is recycled once all
	 * five values are copied out. A missing title or description gives null, which
	 * TextView.setText shows as empty text.
	 */
	public AlibabaSettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, defStyle, 0);
        mIconDrawable = typedArray.getDrawable(R.styleable.SettingItemView_setting_icon);
        mArrowDrawable = typedArray.getDrawable(R.styleable.SettingItemView_setting_arrow);
        mTitleValue = typedArray.getString(R.styleable.SettingItemView_setting_title);
        mDescriptionValue = typedArray.getString(R.styleable.SettingItemView_setting_description);
        mDividerValue = typedArray.getBoolean(R.styleable.SettingItemView_setting_divider, false);
        typedArray.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Passing this as the parent attaches the row's views as children of this RelativeLayout,
		// which is what lets the findViewById calls below find them.
		mLayoutInflater.inflate(R.layout.v6_myali_setting_item_layout, this);
		mIcon = (ImageView) findViewById(R.id.setting_item_icon);
		
		mIcon.setImageDrawable(mIconDrawable);
		
		mArrow = (ImageView) findViewById(R.id.setting_item_arrow);
		
        mArrow.setImageDrawable(mArrowDrawable);
		
		mTitle = (TextView) findViewById(R.id.setting_item_title);
		mTitle.setText(mTitleValue);
		mDescription = (TextView) findViewById(R.id.setting_item_description);
		mDescription.setText(mDescriptionValue);
		mDivider = (ImageView) findViewById(R.id.setting_item_divider);
		// setting_divider defaults to false, so rows that omit it get a GONE divider that takes no
		// space.
		if (mDividerValue) {
			mDivider.setVisibility(View.VISIBLE);
		} else {
			mDivider.setVisibility(View.GONE);
		}
		// The red point keeps whatever visibility the inflated layout declares until
		// setRedPointVisible is called.
		mRedPoint = (ImageView) findViewById(R.id.setting_item_red_point);
	}
	
	public void setDescription(CharSequence value) {
		mDescription.setText(value);
	}
	
	public void setDescriptionColor(int color) {
		mDescription.setTextColor(color);
	}

	public void setRedPointVisible(final boolean visible) {
		if (visible) {
			mRedPoint.setVisibility(View.VISIBLE);
		} else {
			mRedPoint.setVisibility(GONE);
		}
	}
}
