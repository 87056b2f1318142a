/*
 * A plain bean for one order entry, with a getter and setter per field: product name and image, a
 * list of spec items, and a quantity with its unit.
 */
package com.alibaba.wireless.weidian.deliver.mtop.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One order entry: its id, the product it belongs to, its specs and quantity with unit.
 */
public class OrderEntryItemModel implements IMTOPDataObject {
	private long id;
	private String productName;
	private String productImg;
	/**
	 * Null until setSpecItems is called.
	 */
	private List<OrderEntrySpecItem> specItems;
	/**
	 * A double, so fractional quantities can be held; read together with unit.
	 */
	private double quantity;
	private String unit;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductImg() {
		return productImg;
	}
	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}
	public List<OrderEntrySpecItem> getSpecItems() {
		return specItems;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through this entry.
	 */
	public void setSpecItems(List<OrderEntrySpecItem> specItems) {
		this.specItems = specItems;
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
}
