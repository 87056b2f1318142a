/*
 * Carries the entries of an order as two maps from string keys to OrderEntryItemModel lists, each
 * paired with a count.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import com.alibaba.wireless.weidian.deliver.mtop.model.OrderEntryItemModel;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取子订单的响应数据对象
 *
 */
public class GetOrderEntriesResponseData implements IMTOPDataObject {
    /**
     * Both maps are null until set; callers should check for null before reading them.
     */
    private HashMap<String, List<OrderEntryItemModel>> wssGroup;
    private HashMap<String, List<OrderEntryItemModel>> wbrGroup;
    /**
     * The counts are doubles, and nothing in this class ties them to the sizes of the maps.
     */
    private double wbrCount;
    private double wssCount;
    
	public HashMap<String, List<OrderEntryItemModel>> getWssGroup() {
		return wssGroup;
	}
	public void setWssGroup(HashMap<String, List<OrderEntryItemModel>> wssGroup) {
		this.wssGroup = wssGroup;
	}
	public HashMap<String, List<OrderEntryItemModel>> getWbrGroup() {
		return wbrGroup;
	}
	public void setWbrGroup(HashMap<String, List<OrderEntryItemModel>> wbrGroup) {
		this.wbrGroup = wbrGroup;
	}
	public double getWbrCount() {
		return wbrCount;
	}
	public void setWbrCount(double wbrCount) {
		this.wbrCount = wbrCount;
	}
	public double getWssCount() {
		return wssCount;
	}
	public void setWssCount(double wssCount) {
		this.wssCount = wssCount;
	}
    
    
}
