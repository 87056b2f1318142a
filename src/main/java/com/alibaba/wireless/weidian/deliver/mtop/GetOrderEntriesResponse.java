/*
 * Holds the order-entries response; getData overrides BaseOutDo so generic listeners can read the
 * payload.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 获取子订单的响应对象
 *
 */
public class GetOrderEntriesResponse extends BaseOutDo {
	private GetOrderEntriesResponseData data;

	@Override
	public GetOrderEntriesResponseData getData() {
		return data;
	}
	public void setData(GetOrderEntriesResponseData data) {
		this.data = data;
	}
	
	
}
