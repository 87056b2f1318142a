/*
 * Holds the order-info response; getData overrides BaseOutDo so generic listeners can read the
 * payload.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 请求一个订单信息的响应对象
 *
 */
public class GetOrderInfoResponse extends BaseOutDo {
	private GetOrderInfoResponseData data;

	@Override
	public GetOrderInfoResponseData getData() {
		return data;
	}
	public void setData(GetOrderInfoResponseData data) {
		this.data = data;
	}
}
