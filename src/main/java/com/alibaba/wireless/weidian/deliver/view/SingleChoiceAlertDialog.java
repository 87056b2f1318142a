/*
 * Alert dialog whose body is a ListView inflated from a layout and filled by an adapter the caller
 * supplies. The one-argument constructor passes -1 to AlibabaAlertDialog as the theme.
 * initSingleChoiceDialog sets the list as the dialog's view and then attaches the adapter.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;

public class SingleChoiceAlertDialog extends AlibabaAlertDialog{

	public SingleChoiceAlertDialog(Activity activity) {
		this(activity, -1);
	}
	
	public SingleChoiceAlertDialog(Activity activity, int theme) {
		super(activity, theme);
	}
	
	public void initSingleChoiceDialog(Context context, BaseAdapter adapter){
		ListView view = (ListView) LayoutInflater.from(context).inflate(R.layout.singlechoive_dialog_listview, null);
		this.setView(view);
		view.setAdapter(adapter);
	}
	
}
