/*
 * A compound account display view that inflates a layout holding an account text field and a
 * name-flag label, and renders the label in an icon font loaded from the application's assets; the
 * setters forward values to those two children.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.security.ui.R;

/**
 * @view 输入账号<br>
 * @description 不做任何验证，做为一个简单的TextView
 */
public class AUAccountTextView extends LinearLayout {

	private TextView mAccountAutoCompleteTextView;
	private TextView mNameFlag;

	/**
	 * This constructor neither inflates the layout nor looks up the children, so only the
	 * attribute constructor populates both fields.
	 */
	public AUAccountTextView(Context context) {
		super(context);
	}

	public AUAccountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first because findViewById only finds children already attached to
		// this view.
		initLayoutView(context);
		findViewsFromLayout();
	}

	private void findViewsFromLayout() {
		mAccountAutoCompleteTextView = (TextView) findViewById(R.id.accountCompleteTextView);
		mNameFlag = (TextView) findViewById(R.id.accountNameFlagView);

		// The font comes from the application context's assets and is loaded anew for each
		// instance.
		Typeface iconfont = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(),
				"alimember_iconfont.ttf");
		//设置图标样式
		mNameFlag.setTypeface(iconfont);
		//设置图标大小
		mNameFlag.setTextSize(22);
	}

	protected void initLayoutView(Context context) {
		// Passing this as the root attaches the inflated children directly to this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.alimember_auto_account_textview, this);
	}
	
	/**
	 * 设置输入类型
	 * @param type
	 */
	public void setInputType(int type) {
		mAccountAutoCompleteTextView.setInputType(type);
	}

	/**
	 * 设置帐号名称
	 * 
	 * @param accountName
	 */
	public void setAccountText(String accountName) {
		mAccountAutoCompleteTextView.setText(accountName);
	}

	/**
	 * 设置帐号姓名标识
	 * 
	 * @param nameFlag
	 */
	public void setNameFlag(String nameFlag) {
		// Whitespace-only input such as "  " passes this check, is trimmed to an empty string, and
		// leaves the label visible but blank.
		if (nameFlag != null && !"".equals(nameFlag)) {
			String tempValue = nameFlag.trim();
			mNameFlag.setText(tempValue);
			mNameFlag.setVisibility(View.VISIBLE);
		} else {
			mNameFlag.setText("");
			// GONE removes the label from layout space entirely rather than just hiding it.
			mNameFlag.setVisibility(View.GONE);
		}
	}
}
