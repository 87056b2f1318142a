/*
 * A plain bean holding one order's delivery details, with a getter and setter per field and
 * is-prefixed getters for the two boolean flags; no setter validates or converts its value.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One order as the delivery screen shows it: receiver, first product image, kinds and quantity of
 * goods, the part-refund and part-sent flags, and the ids of the entries still to send (comma
 * separated, empty when all are sent).
 */
public class GetOrderInfoResponseData implements IMTOPDataObject {
	/**
	 * Order id as a long.
	 */
	private long id;
	private String orderEntryIds;
	/**
	 * Name, contact and address of the receiver are kept as separate strings.
	 */
	private String receiverName;
	private String receiverContact;
	private String receiverAddress;
	/**
	 * URL string of the product image.
	 */
	private String imgUrl;
	/**
	 * Number of distinct kinds of goods, counted separately from the total quantity.
	 */
	private int kinds;
	/**
	 * A double, so a fractional amount such as 2.5 can be held; it is read together with unit.
	 */
	private double quantity;
	private String unit;
	/**
	 * True when part of the order has been refunded.
	 */
	private boolean partRefund;
	/**
	 * True when part of the order has already been sent.
	 */
	private boolean partDeliver;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getOrderEntryIds() {
		return orderEntryIds;
	}
	/**
	 * Stored as given; an empty string means nothing is left to send, and a null string means no
	 * value was set.
	 */
	public void setOrderEntryIds(String orderEntryIds) {
		this.orderEntryIds = orderEntryIds;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public String getReceiverContact() {
		return receiverContact;
	}
	public void setReceiverContact(String receiverContact) {
		this.receiverContact = receiverContact;
	}
	public String getReceiverAddress() {
		return receiverAddress;
	}
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getKinds() {
		return kinds;
	}
	public void setKinds(int kinds) {
		this.kinds = kinds;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public boolean isPartRefund() {
		return partRefund;
	}
	public void setPartRefund(boolean partRefund) {
		this.partRefund = partRefund;
	}
	public boolean isPartDeliver() {
		return partDeliver;
	}
	public void setPartDeliver(boolean partDeliver) {
		this.partDeliver = partDeliver;
	}
}
