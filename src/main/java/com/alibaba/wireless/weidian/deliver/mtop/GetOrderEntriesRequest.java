/*
 * Asks for the entries of one order. DeliverBO.getOrderEntries sets only orderId, so userId stays
 * null there. Unlike the logistics and shipping requests, both the ECODE and SESSION flags start
 * as true.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 获取子订单的请求对象
 *
 */
public class GetOrderEntriesRequest implements IMTOPDataObject {
    // 接口名定义
	private String API_NAME = "mtop.ali.MLogisticsOrderService.getOrderEntries";
    // 版本号定义
    private String VERSION = "1.0";
    //是否需要E签
    private boolean NEED_ECODE = true;
    //是否需要Session
    private boolean NEED_SESSION = true;
    private String userId = null;
    /**
     * orderId is a long that defaults to 0, so a request sent without setOrderId carries 0 rather
     * than failing here.
     */
    private long orderId = 0;
    
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}    
}
