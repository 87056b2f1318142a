/*
 * Holds the result of a shipment with a logistics carrier; its payload type is shared with the
 * shipment without logistics.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 离线请求发货的响应对象
 *
 */
public class SendOfflineOrderResponse extends BaseOutDo {
	private SendOrderResponseData data;

	@Override
	public SendOrderResponseData getData() {
		return data;
	}
	public void setData(SendOrderResponseData data) {
		this.data = data;
	}
}
