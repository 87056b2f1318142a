/*
 * Holds the string identifiers for user actions in the delivery flow: entry confirm, goods list
 * tabs, delivery mode choices, tracking number input and scan, comments and final confirm.
 * Interface fields are implicitly public static final.
 */
package com.alibaba.wireless.weidian.deliver.ut;

public interface DeliverUTCode {
	String FH_ENTRIES_CONFIRM="fh_entries_confirm";
	String FH_GOODS_LIST_CLICK = "fh_goods_list_click";
	String FH_GOODS_LIST_UNDELIVERED_CLICK = "fh_goods_list_undelivered_click";
	/**
	 * The constant name ends in CLICKED, but its value ends in _click like the others.
	 */
	String FH_GOODS_LIST_DELIVERED_CLICKED = "fh_goods_list_delivered_click";
	String FH_DELIVERY_MODE_BOOKED_LOGISTICS = "fh_delivery_mode_booked_logistics_click";
	String FH_DELIVERY_MODE_NOLOGISTICS_CLICK = "fh_delivery_mode_nologistics_click";
	String FH_DELIVERY_MODE_NOLOGISTICS_ADD_CLICK = "fh_delivery_mode_nologistics_add_click";
	String FH_DELIVERY_MODE_NOLOGISTICS_SELLER_CLICK = "fh_delivery_mode_nologistics_seller_click";
	String FH_DELIVERY_MODE_NOLOGISTICS_BUYER_CLICK = "fh_delivery_mode_nologistics_buyer_click";
	String FH_DELIVERY_MODE_NOLOGISTICS_THIRD_CLICK = "fh_delivery_mode_nologistics_third_click";
	String FH_DELIVERY_MODE_NOLOGISTICS_OTHER_CLICK = "fh_delivery_mode_nologistics_other_click";
	String FH_DELIVERYID_INPUT = "fh_deliveryID_input";
	String FH_COMMENTS_INPUT = "fh_comments_input";
	String FH_DELIVERYID_SCAN = "fh_deliveryID_scan";
	String FH_CONFIRM = "fh_confirm";
}
