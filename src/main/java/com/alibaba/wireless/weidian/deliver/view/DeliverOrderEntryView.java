/*
 * Lists order items grouped by product. Each group gets a header row with the image and name of
 * the group's first item, followed by one row per item built by DeliverOrderEntryItemAdapter.
 * Callers call setProductType first, then init, which stores the groups, listener and select-all
 * mode and rebuilds every row.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.listener.OnSelectStateChangedListener;
import com.alibaba.wireless.weidian.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import java.util.HashMap;
import java.util.List;

public class DeliverOrderEntryView extends AlibabaViewStub {

	/**
	 * The type decides whether rows show checkboxes and report selection.
	 */
	public static final int PRODUCT_TYPE_NOT_SEND = 1;	//未发货
	public static final int PRODUCT_TYPE_SENDED = 2;	//已与发货
	/**
	 * Intent extra key for the select-all flag sent by the main view and read by item layouts.
	 */
	public static final String SELECT_ALL = "select_all";

	private HashMap<String, List<OrderEntryItemModel>> mOrderEntriesMap;
	private int mProductType = PRODUCT_TYPE_NOT_SEND;
	private OnSelectStateChangedListener mOnSelectStateChangedListener;
	private boolean mSelectAllMode;
	
	public DeliverOrderEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int onCreateView() {
		return R.layout.deliver_order_entry_item_view;
	}
	
	private void initView() {
		LinearLayout container = (LinearLayout)findViewByID(R.id.deliver_order_entry_item_container);
		// Clears old rows so that calling init again does not stack a second copy of the list.
		container.removeAllViews();
		
		if (mOrderEntriesMap != null) {
			// Groups appear in HashMap iteration order, so their order on screen is not tied to
			// insertion order. Null or empty groups add nothing, not even a header.
			for (HashMap.Entry<String , List<OrderEntryItemModel>> item : mOrderEntriesMap.entrySet()) {
				if(item.getValue() != null && item.getValue().size() > 0) {
					addProductInfoView(container, item.getValue().get(0));
					addOrderEntryItemView(container, item.getValue());
				}
			}
		}
	}

	private void addProductInfoView(LinearLayout container, OrderEntryItemModel orderEntryItemModel) 
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View productInfoView = inflater.inflate(R.layout.deliver_order_entry_item_product, null);
		
		ImageView icon = (ImageView)productInfoView.findViewById(R.id.iv_deliver_order_entry_item_product_icon);
		TextView name = (TextView)productInfoView.findViewById(R.id.tv_deliver_order_entry_item_product_name);
		
		ImageService imageService = ServiceManager.get(ImageService.class);
		
		String url = orderEntryItemModel.getProductImg();
		
		// The icon is loaded at a size of 60dp by 60dp.
		imageService.bindImage(icon, url, DisplayUtil.dipToPixel(60), DisplayUtil.dipToPixel(60));
		
		name.setText(orderEntryItemModel.getProductName());
		container.addView(productInfoView);
	}

	private void addOrderEntryItemView(LinearLayout container, List<OrderEntryItemModel> modelList) {
		// Each group gets its own adapter, but the same product type, select-all mode and listener
		// are passed to all of them.
		DeliverOrderEntryItemAdapter adapter = new DeliverOrderEntryItemAdapter(mContext, mProductType, mSelectAllMode);
		adapter.setList(modelList);
		adapter.setOnSelectStateChangedListener(mOnSelectStateChangedListener);
		for (int index=0; index<adapter.getCount(); index++) {
			container.addView(adapter.getView(index, null, container));
		}
	}
	
	
	public void setProductType(int productType) {
		this.mProductType = productType;
	}
	
	/**
	 * This is the only entry point that builds rows. The product type must already be set, because
	 * initView reads it at this point.
	 */
	public void init(HashMap<String, List<OrderEntryItemModel>> orderEntries, OnSelectStateChangedListener onSelectStateChangedListener, boolean selectAllMode) {
		this.mOrderEntriesMap = orderEntries;
		this.mOnSelectStateChangedListener = onSelectStateChangedListener;
		this.mSelectAllMode = selectAllMode;
		initView();
	}
}
