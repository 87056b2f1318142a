/*
 * Holds the logistics-company response; getData overrides BaseOutDo so generic listeners can take
 * out the map of string keys to LogisticsModel lists.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 查询物流公司的响应对象
 *
 */
public class GetLogisticsCompanyListResponse extends BaseOutDo {
	private HashMap<String,List<LogisticsModel>> data;

	@Override
	public HashMap<String, List<LogisticsModel>> getData() {
		return data;
	}
	public void setData(HashMap<String, List<LogisticsModel>> data) {
		this.data = data;
	}
}
