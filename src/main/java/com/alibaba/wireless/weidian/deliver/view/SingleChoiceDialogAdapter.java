/*
 * List adapter for string options that marks one row as selected and reports taps. A row's
 * TextView is selected when its position equals mSelectedPosition. A tap on a different row moves
 * the selection and redraws the list, and every tap is passed to the listener.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.adapter.BaseListAdapter;

public class SingleChoiceDialogAdapter extends BaseListAdapter<String>{
	private OnSingleChoiceDialogItemClickListener mOnSingleChoiceDialogItemClickListener;
	
	public SingleChoiceDialogAdapter(Context context, OnSingleChoiceDialogItemClickListener listener){
		super(context);
		mOnSingleChoiceDialogItemClickListener = listener;
	}
	
	/**
	 * Starts at 0, so the first row shows as selected before any tap.
	 */
	private int mSelectedPosition;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.singlechoive_dialog_listitem, null);
		}
		TextView radioButton = (TextView) convertView.findViewById(R.id.v5_singlechoice_dialog_item);
		radioButton.setText(getItem(position));
		radioButton.setSelected(position == mSelectedPosition);
		// A new listener is set on each bind so the position it captures matches the row now shown
		// in a recycled view.
		radioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected skips the redraw but still notifies the
				// listener.
				if(mSelectedPosition != position){
					mSelectedPosition = position;
					notifyDataSetChanged();
				}
				// The listener may be null, in which case a tap only moves the selection.
				if(mOnSingleChoiceDialogItemClickListener != null){
					mOnSingleChoiceDialogItemClickListener.onItemClick(position);
				}
				
			}
		});
		return convertView;
	}

	public interface OnSingleChoiceDialogItemClickListener{
		public void onItemClick(int position);
	}

}
