/*
 * Builds one row per order item under a product in the delivery list. Each row shows the item's
 * spec text, its quantity and, for unshipped items, a checkbox. Checkbox changes are passed
 * through OrderEntryItemSpecCheckedChangeListener to the listener set on the adapter. The product
 * type and select-all mode are fixed at construction and decide whether rows are selectable and
 * whether they restore a saved chosen state.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.adapter.BaseListAdapter;
import com.alibaba.wireless.weidian.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.weidian.deliver.listener.OnSelectStateChangedListener;
import com.alibaba.wireless.weidian.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.weidian.deliver.mtop.model.OrderEntrySpecItem;

public class DeliverOrderEntryItemAdapter extends BaseListAdapter<OrderEntryItemModel>{
	
	private int mProductType = DeliverOrderEntryView.PRODUCT_TYPE_NOT_SEND;
	private OnSelectStateChangedListener mOnSelectStateChangedListener;
	/**
	 * When true, rows do not restore their chosen state one by one, because a select-all broadcast
	 * will check them instead.
	 */
	private boolean mSelectAllMode;

	public DeliverOrderEntryItemAdapter(Context context, int productType, boolean selectAllMode) {
		super(context);
		mProductType = productType;
		mSelectAllMode = selectAllMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView. DeliverOrderEntryView calls this
		// once per item and adds the row to a plain LinearLayout.
		View view = mInflater.inflate(R.layout.deliver_order_entry_item_spec, null);
		final OrderEntryItemModel itemModel = getItem(position);
		
		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.cb_deliver_order_entry_item_spec);
		// INVISIBLE rather than GONE keeps the checkbox's space, so shipped and unshipped rows
		// line up.
		checkBox.setVisibility(mProductType == DeliverOrderEntryView.PRODUCT_TYPE_NOT_SEND ? View.VISIBLE : View.INVISIBLE);
		if (mProductType == DeliverOrderEntryView.PRODUCT_TYPE_NOT_SEND) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles the checkbox, which fires its change
					// listener.
					checkBox.performClick();
				}
			});
			// The listener is attached before the saved state is restored. Restoring therefore
			// reports each chosen item to the main view, which rebuilds its selected ids and
			// quantity total.
			checkBox.setOnCheckedChangeListener(new OrderEntryItemSpecCheckedChangeListener(itemModel));
			if (!mSelectAllMode && ((DeliverOrderEntriesActivity)mContext).isOrderEntryItemChoosed(itemModel.getId()+"")) {
				checkBox.setChecked(true);
			}
		}
		
		TextView tv =(TextView)view.findViewById(R.id.tv_deliver_order_entry_item_spec_desc);
		
		StringBuilder sb = new StringBuilder();
		
		// Pairs are joined with two spaces, for example "颜色：红  尺码：L". No specs gives an empty
		// string.
		if(itemModel.getSpecItems()!=null && itemModel.getSpecItems().size()>0){
			for(OrderEntrySpecItem item:itemModel.getSpecItems()){
				if(sb.length()>0){
					sb.append("  ");
				}
				sb.append(item.getSpecName()+"："+item.getSpecValue());
			}
		}
		
		tv.setText(sb.toString());
		
		TextView tvQuantity = (TextView)view.findViewById(R.id.tv_deliver_order_entry_item_spec_quantity);
		
		double quantity =itemModel.getQuantity();
		// Whole quantities drop the decimal part: 3.0 with unit 件 shows "共3件", while 2.5 shows
		// "共2.5件".
		if(quantity % 1.0 == 0){
			tvQuantity.setText("共" + Double.valueOf(quantity).intValue() + itemModel.getUnit());
		}else{
			tvQuantity.setText("共" + itemModel.getQuantity()+itemModel.getUnit());
		}
		
		return view;
	}

	//Callback function
	public void setOnSelectStateChangedListener(OnSelectStateChangedListener onSelectStateChangedListener) {
		this.mOnSelectStateChangedListener = onSelectStateChangedListener;
	}
	
	//checkbox state changed
	private class OrderEntryItemSpecCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		private OrderEntryItemModel model;
		
		public OrderEntryItemSpecCheckedChangeListener(OrderEntryItemModel model) 
		{
			this.model = model;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			if(mOnSelectStateChangedListener != null) {
				mOnSelectStateChangedListener.onSelectStateChangedListener(model, isChecked);
			}
		}

	}

}
