package com.alibaba.wireless.weidian.deliver.listener;

import com.alibaba.wireless.weidian.deliver.mtop.model.OrderEntryItemModel;

/**
 * Implementations receive both selection and deselection, told apart by isSelect.
 */
public interface OnSelectStateChangedListener {
	/**
	 * 选中状态变化监听器
	 * @param selectItem 选中的item
	 * @param isSelect 选中状态 true选中
	 */
	public void onSelectStateChangedListener(OrderEntryItemModel selectItem, boolean isSelect);
}
