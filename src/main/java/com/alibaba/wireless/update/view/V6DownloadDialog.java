/*
 * Builds a download prompt on an AlertDialog. The constructor inflates one layout, finds its
 * title, message, detail, custom frame, two buttons and close icon, and creates the dialog from a
 * styled builder. Most setters return this, so callers can chain text, buttons and listeners and
 * then call show, which installs the inflated layout as the window content. Clicks on all three
 * controls reach the one onClick here, which forwards each to its stored DialogClickListener and
 * passes this wrapper rather than the AlertDialog.
 */
package com.alibaba.wireless.update.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.update.DialogClickListener;
import com.alibaba.wireless.update.R;

public class V6DownloadDialog implements View.OnClickListener {
	
	private Context context;
	private View rootView;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private TextView titleTV;
	private TextView contentTV;
	private TextView detailTV;
	private FrameLayout mCustomView;
	private Button dialogBtn1;
	private Button dialogBtn2;
	private ImageView closeIV;
	
	private DialogClickListener mPositiveButtonListener;
	private DialogClickListener mNegativeButtonListener;
	private DialogClickListener mColoseListener;
	
	/**
	 * Changes only in show and dismiss, so it follows calls on this wrapper rather than the
	 * AlertDialog's own state.
	 */
	private boolean isShowing;
	
	public V6DownloadDialog(Context context){
		this.context = context;
		initViews();
		initDataAndListeners();
	}
	
	public void initViews(){
		builder = new AlertDialog.Builder(context, R.style.dialog);
		rootView = LayoutInflater.from(context).inflate(R.layout.update_download_dialog, null);
		titleTV = (TextView)rootView.findViewById(R.id.v5_dialog_title);
		contentTV = (TextView)rootView.findViewById(R.id.v5_dialog_content);
		detailTV = (TextView)rootView.findViewById(R.id.v5_dialog_detail);
		mCustomView = (FrameLayout)rootView.findViewById(R.id.v5_dialog_custom_view);
		dialogBtn1 = (Button)rootView.findViewById(R.id.v5_dialog_button1);
		dialogBtn2 = (Button)rootView.findViewById(R.id.v5_dialog_button2);
		closeIV = (ImageView)rootView.findViewById(R.id.v5_dialog_close);
		
		dialog = builder.create();
	}
	
	public V6DownloadDialog setTitle(String title){
		if(dialog != null){
			titleTV.setText(title);
		}
		return this;
	}
	
	public void setCancelable(boolean flag){
		dialog.setCancelable(flag);
	}
	
	/**
	 * Unlike the String overload, an empty resource text leaves the current title unchanged.
	 */
	public V6DownloadDialog setTitle(int resId){
		CharSequence mTitle = context.getResources().getText(resId);
		if(!TextUtils.isEmpty(mTitle)){
			titleTV.setText(mTitle);
		}
		return this;

	}
	
	/**
	 * Switches the body to custom content. The message and detail views are hidden, and any view
	 * from an earlier call is removed, so only the latest view shows.
	 */
	public V6DownloadDialog setView(View view){
		if(mCustomView != null){ 
			contentTV.setVisibility(View.GONE);      
			detailTV.setVisibility(View.GONE);   
			mCustomView.setVisibility(View.VISIBLE);	
			mCustomView.removeAllViews();
			mCustomView.addView(view);
		}
		return this;
	}
	
	public V6DownloadDialog setOutsideTouchable(boolean cancel){
		if(dialog != null){
			dialog.setCancelable(cancel);;
		}
		return this;
	}
	
	/**
	 * All three controls share this instance as their listener, so onClick resolves which one was
	 * clicked by view id.
	 */
	public void initDataAndListeners(){
		dialogBtn1.setOnClickListener(this);
		dialogBtn2.setOnClickListener(this);
		closeIV.setOnClickListener(this);
	}
	
	
	/**
	 * Also makes the button visible. The listener replaces any earlier one and may be null, in
	 * which case clicks on the button do nothing.
	 */
	public V6DownloadDialog setPositiveButton(CharSequence text, DialogClickListener listener){
		dialogBtn1.setVisibility(View.VISIBLE);
		dialogBtn1.setText(text);
		mPositiveButtonListener = listener;
		return this;
	}

	public V6DownloadDialog setPositiveButton(int resId, DialogClickListener listener){
		dialogBtn1.setVisibility(View.VISIBLE);
		CharSequence btnName = context.getResources().getText(resId);
		dialogBtn1.setText(btnName);
		mPositiveButtonListener = listener;
		return this;
	}
	
	public void setOnMColoseListener(DialogClickListener mColoseListener) {
		this.mColoseListener = mColoseListener;
	}
	
	public V6DownloadDialog setNegativeButton(CharSequence text, DialogClickListener listener){
		dialogBtn2.setVisibility(View.VISIBLE);
		dialogBtn2.setText(text);
		mNegativeButtonListener = listener;
		return this;
	}

	public V6DownloadDialog setNegativeButton(int resId, DialogClickListener listener){
		dialogBtn2.setVisibility(View.VISIBLE);
		CharSequence btnName = context.getResources().getText(resId);
		dialogBtn2.setText(btnName);
		mNegativeButtonListener = listener;
		return this;
	}
	
	
	/**
	 * Uses INVISIBLE rather than GONE, so the icon keeps its space in the layout.
	 */
	public void dismissCloseBtn(){
		if(dialog != null){
			closeIV.setVisibility(View.INVISIBLE);
		}
	}
	
	public void dismissBtn2(){
		if(dialog != null){
			dialogBtn2.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
	/**
	 * Close reports BUTTON_NEGATIVE just as button2 does, so a listener shared by both cannot tell
	 * them apart from the which argument. No branch dismisses the dialog; the listener must call
	 * dismiss itself.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.v5_dialog_button1){
			if(mPositiveButtonListener != null){
				 mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		}else if(v.getId() == R.id.v5_dialog_button2){
			if(mNegativeButtonListener != null){
				mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}else if(v.getId() == R.id.v5_dialog_close){
			if(mColoseListener != null){
				mColoseListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}
	}
	
	
	/**
	 * The view is set after dialog.show because AlertDialog installs its own content the first
	 * time it is shown, which would replace a view set earlier.
	 */
	public V6DownloadDialog show(){
		if(dialog != null){
			isShowing = true;
			dialog.show();
			dialog.getWindow().setContentView(rootView);
		}
		return this;
	}
	
	public void dismiss(){
		if(dialog != null){
			isShowing = false;
			dialog.dismiss();
		}
	}
	
	
	public boolean isShowing(){
		return isShowing;
	}
	
	public V6DownloadDialog showContentIcon(){
		if(contentTV != null){
			contentTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v5_icon_wron, 0, 0, 0);
		}
		return this;
		
	}

	public V6DownloadDialog setMessage(int resId) {
		CharSequence content = context.getResources().getText(resId);
		if(!TextUtils.isEmpty(content)){
			contentTV.setText(content);
		}
		return this;
	}
	
	public V6DownloadDialog setMessage(String message) {
		if(!TextUtils.isEmpty(message)){
			contentTV.setText(message);
		}
		return this;
	}
}
