/*
 * Wraps an AlertDialog that shows an update prompt. The constructor inflates the update layout,
 * finds the title, version, package size, content and download texts and two buttons, and creates
 * the dialog. Callers fill the texts with the setters, attach plain View click listeners straight
 * to the sure and close buttons, then call show, which installs the inflated layout as the window
 * content.
 */
package com.alibaba.wireless.update.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.wireless.update.R;

public class V6UpdateDialog {
	
	private Context context;
	private View rootView;
	private TextView titleTV;
	private Button closeBtn;
	private Button sureBtn;
	private TextView contentTV;
	private TextView versionTV;
	private TextView downloadTV;
	private TextView packageSizeTV;
	
	private AlertDialog.Builder builder;
	private Dialog dialog;
	
	
	public V6UpdateDialog(Context context){
		this.context = context;
		initViews();
		initDataAndListeners();
	}
	
	public void initViews(){
		builder = new AlertDialog.Builder(context, R.style.dialog);
		rootView =  LayoutInflater.from(context).inflate(R.layout.update_dialog_layout, null);
		titleTV = (TextView)rootView.findViewById(R.id.update_dialog_title);
		// Fake bold makes the paint draw the title bold without a bold typeface.
		titleTV.getPaint().setFakeBoldText(true);
		versionTV = (TextView)rootView.findViewById(R.id.update_dialog_version);
		packageSizeTV = (TextView)rootView.findViewById(R.id.update_dialog_package_size);
		
		contentTV = (TextView)rootView.findViewById(R.id.update_dialog_content);
		
		sureBtn = (Button)rootView.findViewById(R.id.update_dialog_sure_btn);
		closeBtn = (Button)rootView.findViewById(R.id.update_dialog_close_btn);
		downloadTV = (TextView)rootView.findViewById(R.id.update_dialog_download);
		
		
		dialog = builder.create();
	}
	
	public void initDataAndListeners(){
		// Touches outside the window never cancel it; back-key cancelling is left to
		// setCancelable.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void setTitleName(String title){
		titleTV.setText(title);
	}
	
	public void setVersition(String versionName){
		versionTV.setText(versionName);
	}
	
	public void setPackageSize(String packageSize){
		packageSizeTV.setText(packageSize);
	}

    public void setContent(String content) {
        contentTV.setText(content);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

	public void show(){
		if(dialog != null){
			dialog.show();
			// The content is set after show, since AlertDialog installs its own content when first
			// shown and would replace a view set earlier.
			dialog.getWindow().setContentView(rootView);
		}
	}


	public void dismiss(){
		dialog.dismiss();
	}

	/**
	 * The listener sits directly on the button, so a click does not dismiss the dialog; callers
	 * must call dismiss themselves.
	 */
	public void setOnConfirmClickListener(View.OnClickListener confirmListener){
		sureBtn.setOnClickListener(confirmListener);
	}

	public void setOnCloseClickListener(View.OnClickListener closeListener){
		closeBtn.setOnClickListener(closeListener);
	}
	public void setSureBtnText(String btnText){
		sureBtn.setText(btnText);
	}
	public void setDownloadTV(String downloadTV){
		this.downloadTV.setText(downloadTV);
	}

}
