/*
 * A name and value pair describing one spec of an order entry, with a plain getter and setter for
 * each.
 */
package com.alibaba.wireless.weidian.deliver.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One spec of an order entry, e.g. 颜色：灰色.
 */
public class OrderEntrySpecItem implements IMTOPDataObject {
	private String specName;
	private String specValue;

	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public String getSpecValue() {
		return specValue;
	}
	public void setSpecValue(String specValue) {
		this.specValue = specValue;
	}
}
